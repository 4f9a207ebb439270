/*
 * Builds secondary JREngine instances that share the source report-set engine's identity, universe
 * and settings. There are detail engines for master-detail objects and linked engines for link
 * targets. Each path builds EngineProperties from the source report-set engine, copies settings
 * through addDetailReportEngine and fills blank report and view names from the report set. It then
 * runs the new engine's own create step and, on success, registers the engine with the source
 * view's ReportViewCenter under the object name. Linked engines are built while holding the
 * report-set engine's priority locker unless DHTML interaction is on or there is no locker, and
 * then initialise raw data queries for their used data sets.
 */
package jet.rptservice.manager;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

/**
 * Creates detail and linked report engines.
 */
public class EngineManager {

    /**
     * When the wrapper's UseDefault property is true, the area it is based on supplies the
     * properties; otherwise the wrapper itself is used.
     */
    private static JetRptArea getEffectiveArea(JetRptArea wrapper) {
        JetBoolean flag = (JetBoolean) wrapper.getPropertyByName("UseDefault");
        if (flag.booleanValue())
            return (JetRptArea) wrapper.getBasedArea();
        else
            return wrapper;
    }

    /**
     * Builds a detail engine for the master-detail object objectName and registers it with the
     * master view's ReportViewCenter. mdinfo is changed in place when its detail report or view
     * name is blank. Returns null after exiting the new engine if its create step fails. props
     * must not be null: it is read here for runtime_info and, by addDetailReportEngine, for
     * encoding, connection and listener entries.
     */
    public static JREngine createDetailReportEngine(JetRptReportSet rptSet, JReportEngine engine, String objectName, MasterDetailInfo mdinfo, Hashtable props) {
        JRLog.trace(6, "EngineManager.createDetailReportEngine()..., rptSet: " + rptSet + " mainViewEngine: " + engine + " masterDetailInfo: " + mdinfo);
        JRptSetEngine rptSetEng = engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();

        EngineProperties props1 = new EngineProperties(rptSetEng.getUID(), rptSetEng.getKey(), rptSetEng.getCallerId(), rptSetEng.getJdbcDriversCfg(), rptSetEng.isCacheZip());
        JREngine detailEngine = new JREngine(props1);
        detailEngine.setReportSet(rptSet);
        detailEngine.setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());
        addDetailReportEngine(detailEngine, rptSetEng, props);
        // Plain string concatenation with no separator added, so a path "a/" and a detail report
        // set name "b.cls" give "a/b.cls".
        detailEngine.setReportName(engine.getRptPath() + mdinfo.getDetailRptSetName());
        // Blank means null or only whitespace; the report name is resolved first because the view
        // default below looks that report up by it.
        if (mdinfo.getDetailRptName() == null || mdinfo.getDetailRptName().trim().equals("")) {
            mdinfo.setDetailRptName(rptSet.getCurReportId());
        }

        if (mdinfo.getDetailViewName() == null || mdinfo.getDetailViewName().trim().equals("")) {
            mdinfo.setDetailViewName(rptSet.getReport(mdinfo.getDetailRptName()).getCurViewName());
        }
        
        // runtime_info is optional; it is bound to the resolved detail report name.
        RuntimeInfo dri = (RuntimeInfo)props.get("runtime_info");
        if(dri!=null){
        	detailEngine.setRuntimeInfo(mdinfo.getDetailRptName(), dri);
        }
        
        // The create step needs the names resolved above; on failure the new engine is exited and
        // nothing is registered with the master view.
        if (!detailEngine.createDetailReportEngine(mdinfo, engine)) {
            detailEngine.exit();
            return null;
        }

        // Both the view's ReportViewCenter and the view engine receive the same mdinfo object.
        JReportEngine view = detailEngine.getRptSetEngine().getReportViewEngine(mdinfo.getDetailRptName(), mdinfo.getDetailViewName());

        view.getReportViewCenter().setMasterDetailInfo(mdinfo);
        view.setDetailInfo(mdinfo);

        engine.getReportViewCenter().addDetailReportEngine(objectName, detailEngine);
        JRLog.trace(6, "End of EngineManager.createDetailReportEngine()...");
        return detailEngine;
    }

    /**
     * Resolves the source view engine from the report and view names, then calls the full overload
     * with an empty props table. Unlike the other short overload, it gathers no dynamic-query
     * connection info.
     */
    public static JREngine createLinkedReportEngine(JetRptReportSet rptSet, JREngine engine, String rptName, String viewName, String objectName, JetLink jetLink, Vector arrDisplayItem, RuntimeInfo runtimeInfo) {
        return createLinkedReportEngine(rptSet, engine.getRptSetEngine().getReportViewEngine(rptName, viewName), objectName, jetLink, arrDisplayItem, runtimeInfo,
                new Hashtable());
    }

    /**
     * Copies settings from the source report-set engine onto the new engine, letting props
     * override encoding, encoding conversion, connection credentials, error listeners and the
     * connection info provider. Locale and time zone come from the JVM defaults, not from the
     * source; priority is set to -1 and template path and report home are empty.
     */
    private static void addDetailReportEngine(JREngine dstEngine, JRptSetEngine srcRptSetEngine, Hashtable props) {
        JRLog.trace(6, "EngineManager.prepareEngineInfo()..., dest = " + dstEngine + " src = " + srcRptSetEngine);
        dstEngine.setCatalogBean(null);
        dstEngine.setUniverse(srcRptSetEngine.getUniverse());
        dstEngine.setUserName(srcRptSetEngine.getUserName());
        dstEngine.setPriority(-1);
        dstEngine.setSingleThread(srcRptSetEngine.isSingleThread());
        dstEngine.setLocale(Locale.getDefault());
        dstEngine.setTimeZone(TimeZone.getDefault());
        dstEngine.setTemplatePath("");
        dstEngine.setReportHome("");
        dstEngine.setDHTML(srcRptSetEngine.isDHTML());
        dstEngine.setIsDHtmlPipe(srcRptSetEngine.isDhtmlPipeline());
        dstEngine.setOnDemandReport(srcRptSetEngine.isOnDemandReport());
        dstEngine.setParamValues(srcRptSetEngine.getParamValues());
        dstEngine.setParamFile(srcRptSetEngine.getParamFile());
        dstEngine.setParamValues(srcRptSetEngine.getParamProperty());
        
        String encoding = (String)props.get("encoding");
        if(encoding != null){
            dstEngine.setEncoding(encoding);
        }else{
            // fall back to the encoding of the source engine
            dstEngine.setEncoding(srcRptSetEngine.getEncoding());
        }
        String from = (String)props.get("convert_from_encoding");
        String to = (String)props.get("convert_to_encoding");
        // Both keys must be present, or both source values are used. The strings are parsed as
        // ints, so "1" and "2" give setConvertEncoding(1, 2), and a non-numeric string throws
        // NumberFormatException.
        if(from != null && to!= null){
            dstEngine.setConvertEncoding(Integer.parseInt(from), Integer.parseInt(to));
        }else{
            dstEngine.setConvertEncoding(srcRptSetEngine.getConvertFromEncoding(), srcRptSetEngine.getConvertToEncoding());
        }
        
        // Set the connection user name and password passed in the props.
        Map pwd = (Map) props.get("user_password");
        if (pwd != null && !pwd.isEmpty()) {
            Set keys = pwd.keySet();
            Iterator itr = keys.iterator();
            while (itr.hasNext()) {
                String keyName = (String) itr.next();
                String[] valueArray = (String[]) pwd.get(keyName);
                // Each value array needs at least two elements, with index 0 passed as the user
                // and index 1 as the password; a shorter array throws
                // ArrayIndexOutOfBoundsException.
                dstEngine.setConnection(keyName, valueArray[0], valueArray[1]);
            }
        }
        
        dstEngine.setDhtmlInteract(srcRptSetEngine.isDhtmlInteract());
        dstEngine.setThreadPriority(srcRptSetEngine.getPriority());
        dstEngine.setSortMemorySize(srcRptSetEngine.getSortMemorySize());

        // An array of listeners, each added in order to the new engine.
        EngineErrorListener[] listeners = (EngineErrorListener[]) props.get("engine_error_listener");
        if (listeners != null) {
            for (int i = 0; listeners != null && i < listeners.length; i++) {
                dstEngine.addEngineListener(listeners[i]);
            }
        }
        
        ConnectionInfoProvider connInfoProvider = (ConnectionInfoProvider)props.get("connection_info_provider");
        if (connInfoProvider != null) {
        	dstEngine.setConnectionInfoProvider(connInfoProvider);
        }
        
        JRLog.trace(6, "End of EngineManager.prepareEngineInfo().");
    }
    
    /**
     * Initialises the raw data query of each data set used by the new engine's report set, in
     * order. The first JRScheduleException is logged and ends the method, leaving later data sets
     * uninitialised. A null name array means nothing is done.
     */
    private static void addEngineListener(JREngine dstEngine) {
     
        // initialize the raw data queries of all used data sets
        JRptSetEngine rptSetEng = dstEngine.getRptSetEngine();
        String[] dataSetNames = rptSetEng.getUsedDataSetNames();
        if (dataSetNames != null) {
            for (int i = 0; i < dataSetNames.length; i++) {
                try {
                    rptSetEng.initRawDataQuery(rptSetEng.getReportSetCenter().getDataSetCenter(dataSetNames[i]));
                } catch (JRScheduleException e) {
                    JRLog.error(6, e.getMessage(), e);
                    JRLog.trace(4, "run data set failed, dataSetName = " + dataSetNames[i]);
                    return;
                }
            }
        }
    }

    /**
     * Get the connection info from the dynamic queries in the rptset engine
     * which have no connection set.
     */
    private static ConnectionInfoProvider getConnectionInfo(JRptSetEngine rse) {
        // Returns null when no database qualifies, so callers then add nothing to props. A
        // database qualifies when its dynamic query info has query type 4 and no connection.
        // Entries are keyed by the database connection's resource name, not by the database name.
        ConnectionInfoProviderImpl result = null;
        JetUUniverse universe = rse.getUniverse();
        Vector v = universe.getAllDatabaseNames();
        for (int i = 0; i < v.size(); i++) { // for all the data source in dynamic query info
            String dbName = (String)v.get(i);
            DynamicQueryInfo dqi = rse.getDynamicQueryInfo(dbName);
            if (dqi != null && dqi.getQueryType() == 4 && dqi.getConnection() == null) {
                if (result == null) {
                    result = new ConnectionInfoProviderImpl();
                }
                result.putConnectionInfo(universe, dbName, dqi.getConnectionInfo());
            }
        }
        return result;
    }

    /**
     * Gathers dynamic-query connection info from the source's report-set engine and passes it
     * under DYNAMIC_QUERY_INFO to the full overload.
     */
    public static JREngine createLinkedReportEngine(JetRptReportSet rptSet, JReportEngine engine, String objectName, JetLink jetLink, Vector arrDisplayItem, RuntimeInfo runtimeInfo) {
        Hashtable props = new Hashtable();
        ConnectionInfoProvider dqProvider = getConnectionInfo(engine.getRptSetEngine());
        if (dqProvider != null) {
        	props.put("DYNAMIC_QUERY_INFO", dqProvider);
        }
        return createLinkedReportEngine(rptSet, engine, objectName, jetLink, arrDisplayItem, runtimeInfo, props);
    }

    public static JREngine createLinkedReportEngine(JetRptReportSet rptSet, JReportEngine engine, String objectName, JetLink jetLink, Vector arrDisplayItem, RuntimeInfo runtimeInfo,
            Hashtable props) {
        JRptSetEngine rptSetEng = engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
        
        // With DHTML interaction on, or when the priority locker is null, the steps below run here
        // without a lock; otherwise the same steps run in addLinkReportEngine while holding the
        // locker.
        Object syncObj = rptSetEng.isDhtmlInteract() ? null : rptSetEng.getPriorityLocker();
        if (syncObj == null) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "EngineManager.createLinkedReportEngine()..., rptSet: " + rptSet + " mainViewEngine: " + engine + " runtimeInfo: " + runtimeInfo);
            EngineProperties props1 = new EngineProperties(rptSetEng.getUID(), rptSetEng.getKey(), rptSetEng.getCallerId(), rptSetEng.getJdbcDriversCfg(), rptSetEng.isCacheZip());
            JREngine linkedEngine = new JREngine(props1);
            linkedEngine.setReportSet(rptSet);
            linkedEngine.setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());
            ReportViewCenter reportViewCenter = engine.getReportViewCenter();
            JetObject obj = reportViewCenter.getReportView().nameToObject(objectName);
            boolean transferStyle = false;
            // transferStyle is read from a field, a picture or the effective area; any other
            // object type, or none found, leaves it false.
            if(obj instanceof JetRptField)
                transferStyle = ((JetRptField)obj).transferStyle.get();
            else if(obj instanceof JetRptPicture)
                transferStyle = ((JetRptPicture)obj).transferStyle.get();
            else if(obj instanceof JetRptArea)
                transferStyle = getEffectiveArea((JetRptArea)obj).transferStyle.get();
            LinkInfo linkInfo = new LinkInfo(jetLink, arrDisplayItem, objectName, transferStyle);
            
            // The report name is resolved before the view name because the view default looks that
            // report up.
            if (linkInfo.getRptName() == null || linkInfo.getRptName().trim().equals("")) {
                linkInfo.setRptName(rptSet.getCurReportId());
            }
            
            if (linkInfo.getViewName() == null || linkInfo.getViewName().trim().equals("")) {
                linkInfo.setViewName(rptSet.getReport(linkInfo.getRptName()).getCurViewName());
            }
            
            // Settings are copied with an empty table, so encoding, credential and listener
            // overrides in props are not applied to linked engines; only the two provider entries
            // below are read from props.
            addDetailReportEngine(linkedEngine, rptSetEng, new Hashtable());
            linkedEngine.setReportName(engine.getRptPath()+linkInfo.getRptSetName());
            
            ConnectionInfoProvider connInfoProvider = (ConnectionInfoProvider)props.get("DYNAMIC_QUERY_INFO");
            if (connInfoProvider != null) {
            	linkedEngine.setConnectionInfoProvider(connInfoProvider);
            }
            // When both entries are present, this provider is set after DYNAMIC_QUERY_INFO, so it
            // is the one applied last.
            ConnectionInfoProvider connInfoProvider2 = (ConnectionInfoProvider)props.get("connection_info_provider");
            if (connInfoProvider2 != null) {
            	linkedEngine.setConnectionInfoProvider(connInfoProvider2);
            }
            if(runtimeInfo != null){
            	// The linked engine gets a copy of the runtime info with its export style group
            	// emptied. The caller's group is applied as the engine's style group only when
            	// transferStyle is true and the group is not empty.
            	RuntimeInfo dri = EngineRuntimeInfo.createEngineRuntimeInfo(runtimeInfo);
            	dri.setExportStyleGroup(""); // the copy starts with an empty export style group
            	linkedEngine.setRuntimeInfo(linkInfo.getRptName(), dri);
            	if(transferStyle && !"".equals(runtimeInfo.getExportStyleGroup()))
                    linkedEngine.setStyleGroup(runtimeInfo.getExportStyleGroup());
        	}
            
            // On failure null is returned; the engine is neither registered nor exited, unlike the
            // detail path.
            if (!linkedEngine.createLinkedReportEngine(linkInfo, engine)) {
                return null;
            }

            reportViewCenter.addLinkReportEngine(objectName, linkedEngine);
            
            // The report set's universe is set again after the create step, from the same source
            // report-set engine.
            linkedEngine.getReportSet().setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());
            
            // Raw data queries are initialised only after registration; a failure there is logged
            // and the engine is still returned.
            addEngineListener(linkedEngine);
            JRLog.trace(6, "End of EngineManager.createLinkedReportEngine()...");

            return linkedEngine;
        } else {
            return addLinkReportEngine(rptSet, engine, objectName, jetLink, arrDisplayItem, runtimeInfo, syncObj, props);
        }
    }

    /**
     * Creates the linked report engine while holding the given lock.
     */
    private static JREngine addLinkReportEngine(JetRptReportSet rptSet, JReportEngine engine,
            String objectName, JetLink jetLink, Vector arrDisplayItem, RuntimeInfo runtimeInfo,
            Object syncObj, Hashtable props) {
        // Mirrors the unlocked branch of createLinkedReportEngine step for step, so a change to
        // one copy must be made to the other. The whole build runs while the locker is held,
        // including registration and raw data query initialisation.
        synchronized (syncObj) {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "EngineManager.createLinkedReportEngine()..., rptSet: " + rptSet + " mainViewEngine: " + engine + " runtimeInfo: " + runtimeInfo);
            JRptSetEngine rptSetEng = engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine();
            EngineProperties props1 = new EngineProperties(rptSetEng.getUID(), rptSetEng.getKey(), rptSetEng.getCallerId(), rptSetEng.getJdbcDriversCfg(), rptSetEng.isCacheZip());
            JREngine linkedEngine = new JREngine(props1);
            linkedEngine.setReportSet(rptSet);
            linkedEngine.setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());
            ReportViewCenter reportViewCenter = engine.getReportViewCenter();
            JetObject obj = reportViewCenter.getReportView().nameToObject(objectName);
            boolean transferStyle = false;
            if(obj instanceof JetRptField)
                transferStyle = ((JetRptField)obj).transferStyle.get();
            else if(obj instanceof JetRptPicture)
                transferStyle = ((JetRptPicture)obj).transferStyle.get();
            else if(obj instanceof JetRptArea)
                transferStyle = getEffectiveArea((JetRptArea)obj).transferStyle.get();
            LinkInfo linkInfo = new LinkInfo(jetLink, arrDisplayItem, objectName, transferStyle);
            
            if (linkInfo.getRptName() == null || linkInfo.getRptName().trim().equals("")) {
                linkInfo.setRptName(rptSet.getCurReportId());
            }
            
            if (linkInfo.getViewName() == null || linkInfo.getViewName().trim().equals("")) {
                linkInfo.setViewName(rptSet.getReport(linkInfo.getRptName()).getCurViewName());
            }
            
            // As in the unlocked branch, an empty table is used here, so only the provider entries
            // are taken from props.
            addDetailReportEngine(linkedEngine, rptSetEng, new Hashtable());
            linkedEngine.setReportName(engine.getRptPath()+linkInfo.getRptSetName());
            
            ConnectionInfoProvider connInfoProvider = (ConnectionInfoProvider)props.get("DYNAMIC_QUERY_INFO");
            if (connInfoProvider != null) {
            	linkedEngine.setConnectionInfoProvider(connInfoProvider);
            }
            ConnectionInfoProvider connInfoProvider2 = (ConnectionInfoProvider)props.get("connection_info_provider");
            if (connInfoProvider2 != null) {
            	linkedEngine.setConnectionInfoProvider(connInfoProvider2);
            }
            
            if(runtimeInfo != null){
            	RuntimeInfo dri = EngineRuntimeInfo.createEngineRuntimeInfo(runtimeInfo);
            	dri.setExportStyleGroup(""); // the copy starts with an empty export style group
                linkedEngine.setRuntimeInfo(linkInfo.getRptName(), dri);
                if(transferStyle && !"".equals(runtimeInfo.getExportStyleGroup()))
                    linkedEngine.setStyleGroup(runtimeInfo.getExportStyleGroup());
            }
            
            // Returning from inside the synchronized block releases the locker on failure too.
            if (!linkedEngine.createLinkedReportEngine(linkInfo, engine)) {
                return null;
            }

            reportViewCenter.addLinkReportEngine(objectName, linkedEngine);
            
            linkedEngine.getReportSet().setUniverse(engine.getReportViewCenter().getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse());            
            addEngineListener(linkedEngine);
            JRLog.trace(6, "End of EngineManager.createLinkedReportEngine()...");

            return linkedEngine;
        }
    }

    /**
     * Maps the resource names of data sources to their connection properties.
     */
    private static class ConnectionInfoProviderImpl implements ConnectionInfoProvider {
        /**
         * Maps a connection resource name to the connection properties gathered from dynamic query
         * info.
         */
        private Hashtable connectionInfoMap = new Hashtable();

        /**
         * A database without a connection is only traced and skipped. A second database with the
         * same resource name replaces the earlier properties.
         */
        private void putConnectionInfo(JetUUniverse universe, String dataSourceName, Properties props) {
            JetUConnection connection = universe.getDatabase(dataSourceName).getConnection();
            if (connection != null) {
                String ds = connection.getResourceName();
                connectionInfoMap.put(ds, props);
            } else {
                JRLog.trace(6, "Invalid data source name: [" + dataSourceName + "]");
            }
        }

        @Override
        public Properties getConnectionInfo(String dataSourceName) throws RemoteException {
            return (Properties) connectionInfoMap.get(dataSourceName);
        }
    }

}
