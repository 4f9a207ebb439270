/*
 * Caches report metadata and report engines for one report, optionally inside a catalog, under a
 * generated engine ID, so that repeated parameter requests and schedule-time parameter checks can
 * reuse loaded engines. A static table maps engine IDs to caches. A lookup resolves version -1 to
 * the latest version, reuses a cache only when report and catalog name and version match, and
 * otherwise builds a new cache and writes its ID back into the caller's property table. Each cache
 * keeps engines and parameter descriptions keyed by a status Set, holding either one Integer
 * status or a set of group names; engines are created lazily and exited once their parameters no
 * longer need a live engine. Validation builds values from schedule properties, pushes changed
 * cascading roots through the engine, checks every root and its dependents, merges all failures
 * into one exception and finally consults an optional task listener.
 */
package jet.server.schedule.jrtasks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.formula.formulaExecutor.FormulaContainerImpl;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.ServerEnv;
import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.TaskListener;
import jet.server.api.TaskListenerException;
import jet.server.api.exception.GenerateParameterException;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRParamInfo;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.ParameterManager;
import jet.server.util.ServerUtil;
import jet.util.EngineTools;

/**
 * Holds the state for one report and catalog pair. Its engines, parameter caches and the loaded
 * report info all belong to this instance, and every engine it holds is exited when the instance
 * is removed from the static table.
 */
public class ReportInfoCache {
    /**
     * Maps engine ID strings of the form "<millis>-<engine id>" to caches. A request that no
     * longer matches a cache creates a new entry under a new ID; the old entry stays until it is
     * removed by ID or found expired.
     */
    private static Hashtable cacheByEngineId = new Hashtable();

    /**
     * Returns null both for a null ID and for an unknown one. Only the unknown case is logged.
     */
    public static ReportInfoCache getReportInfoCache(String engineID) {
        ReportInfoCache cache = null;
        if (null != engineID) {
            cache = (ReportInfoCache) cacheByEngineId.get(engineID);
            if (cache == null) {
                ServiceLogger.logDebug(6600257, new Object[] { engineID }, 6);
            }
        }
        return cache;
    }

    public static ReportInfoCache getReportInfoCache(String uid, String catalog, int catVersion, String rptName, int rptVersion, JRServerEnv srvEnv, Hashtable engineProps) throws Exception {
        ReportInfoCache cache = null;
        String engId = null;
        if (null != engineProps) {
            // The ID comes from the same property table that a previous lookup wrote it into,
            // which is how later calls find their cache again.
            engId = (String) engineProps.get("jrs.engine_id");
        }
        if (null != engId) {
            cache = getReportInfoCache(engId);
        }

        // The resource manager is used only to turn a version of -1 into the latest stored
        // version.
        ResourceManager resourceManager = HttpUtil.getHttpRptServer().getResourceManager();

        if (null != catalog && catalog.length() > 0) {
            // For example, catalog "c" with version -1 resolves to the latest catalog version.
            // With a null or empty catalog the version is left untouched, and matchesRequest
            // ignores it as well.
            catVersion = (catVersion != -1) ? catVersion :
                    resourceManager.getLatestVersionNumber(catalog, uid);
        }

        rptVersion = (rptVersion != -1) ? rptVersion :
                resourceManager.getLatestVersionNumber(rptName, uid);

        // ensure the cache object corresponding the request parameters
        if (cache == null || !cache.matchesRequest(uid, catalog, catVersion, rptName, rptVersion)) {
            if (cache != null) {
                ServiceLogger.logDebug(6600258, new Object[] {
                        cache.engineId, cache.toStr(), uid, catalog, String.valueOf(catVersion), rptName, String.valueOf(rptVersion) }, 6);
            }
            // Construction creates the first engine and loads the report info immediately, so any
            // failure there propagates to the caller and nothing is put into the table.
            cache = new ReportInfoCache(uid, catalog, catVersion, rptName, rptVersion, srvEnv, engineProps);
            cacheByEngineId.put(cache.engineId, cache);

            if (null != engineProps) {
                // Writing the new ID back lets the next call that passes the same table reuse this
                // cache. Callers that pass null must keep getEngineID themselves.
                engineProps.put("jrs.engine_id", cache.engineId);
            }

        }
        return cache;
    }

    /**
     * Removing an entry also exits every engine it still holds. Unknown IDs are ignored.
     */
    public static void removeCacheInfoByEngineId(String engineID) {
        if (null != engineID) {
            ServiceLogger.logDebug(6600259, new Object[] { engineID }, 6);
            ReportInfoCache cache = (ReportInfoCache) cacheByEngineId.remove(engineID);
            if (cache != null) {
                cache.exitEngines();
            }
        }
    }

    public static void removeExpiredCacheInfo() throws Exception {
        ServiceLogger.logDebug(6600260, 6);
        // The server result life is in seconds, so it is scaled to milliseconds before being
        // compared with the timestamp prefix of each ID.
        long resultLife = ServerEnv.getResultLife() * 1000L;
        Enumeration e = cacheByEngineId.keys();
        while (e.hasMoreElements()) {
            String engUID = (String) e.nextElement();
            // The start time is the text before the first '-' of the ID. For example, key "1000-7"
            // gives 1000 and expires once the current time exceeds 1000 plus the result life in
            // milliseconds.
            String strStartTime = engUID.substring(0, engUID.indexOf("-"));
            if (System.currentTimeMillis() - CSUtil.parseLong(strStartTime) > resultLife) { // it's expired
                removeCacheInfoByEngineId(engUID);
            }
        }
    }

    /**
     * Runs a one-shot validation for a schedule definition. It finds or builds the matching cache,
     * validates, and then drops the cache and its engines.
     */
    public static void validateParameter(String engineID, int reportStatus, JRServerEnv srvEnv, Properties schedProps, TaskListener listener, JRServerInfo sevInfo) throws InvalidParameterException, Exception {
        // validate parameter
        ServiceLogger.logDebug(6600261, new Object[] {
                engineID, String.valueOf(reportStatus), listener, sevInfo }, 6);

        String uid = schedProps.getProperty("jrs.uid");
        String catalog = schedProps.getProperty("jrs.catalog");
        // A missing version property parses to -1, which getReportInfoCache resolves to the latest
        // version.
        int catVersion = CSUtil.parseInt(schedProps.getProperty("jrs.cat_version"), -1);
        String rptName = schedProps.getProperty("jrs.report");
        int rptVersion = CSUtil.parseInt(schedProps.getProperty("jrs.rpt_version"), -1);
        if (null != engineID) {
            // Putting the given ID into schedProps lets getReportInfoCache pick up an existing
            // cache instead of loading the report again.
            schedProps.put("jrs.engine_id", engineID);  // pass the engine_id to help the ReportInfoCache
        }
        ReportInfoCache cache = getReportInfoCache(uid, catalog, catVersion, rptName, rptVersion, srvEnv, schedProps);
        cache.validateParameter(reportStatus, schedProps, listener, sevInfo);
        // This line is reached only after validation returns normally. When validation throws, the
        // cache stays in the table until it is removed by ID or expires.
        removeCacheInfoByEngineId(cache.getEngineID()); // don't need keep this report info.
    }

    private String uid;
    private String reportName;
    private int reportVersion;
    /**
     * Resolved once in the constructor from uid, report name and version. Every engine created
     * later loads from this path.
     */
    private String realReportPath;
    private String catalog;
    private int catalogVersion;
    /**
     * Stays null when no catalog was requested; in that case engines are created with a null
     * catalog path.
     */
    private String catalogRealPath;
    private Hashtable engineProps;
    /**
     * Assigned in the constructor from the current time and the first engine's ID, and used as
     * this cache's key in cacheByEngineId.
     */
    private String engineId;

    /**
     * Set after the first full load, so getReportInfo builds reportInfo and the related vectors
     * only once per cache.
     */
    boolean reportInfoLoaded = false;
    /**
     * Eleven slots filled by getReportInfo. Slot 0 is the engine ID, 8 is the sheet info of the
     * current report, 9 is the list of all sheet infos and 10 is the data sources;
     * validateParameter reads slots 8 and 9.
     */
    Object[] reportInfo;
    Vector reportsOfReportSet; // ReportInfo
    /**
     * Three name lists indexed by report status. List 0 gets status-0 sheets, list 1 gets status 0
     * and 1, and list 2 gets every sheet.
     */
    Vector[] reportNamesByStatus;
    /**
     * Becomes true while getReportInfo reads bursting schemas, if any schema query parameter is a
     * parameter or is referred by another. putParamCache reads it to decide whether an engine may
     * be exited.
     */
    boolean burstingHasParams = false;

    /**
     * Used only as a key and in comparisons. An engine stored under it is the not-yet-assigned
     * engine that the first concrete status takes over in getEngine.
     */
    private static final Set emptyStatus = new HashSet();

    // engines Map : status->engine
    private Hashtable enginesByStatus = new Hashtable();

    // parameter cache Map : status->ParamCacheObj
    private Hashtable paramCacheByStatus = new Hashtable();

    /**
     * Cached parameter descriptions and per-sheet parameter names for one status key. It also
     * records whether those descriptions require the engine to stay alive.
     */
    private class ParamCacheObj {
        private Vector params; // ParamDesc
        private Hashtable paramNames; // sheet name -> Vector of parameter names
        /**
         * True when the current params vector is not empty. It is recomputed on each setParams.
         */
        private boolean hasParams = false; // Is there some parameter?
        /**
         * Once true it stays true for this object, because setParams skips the scan after that.
         */
        private boolean needCacheEngine = false;

        /**
         * A null names table becomes an empty one, so getReportParamNames never returns null for
         * an existing cache entry.
         */
        ParamCacheObj(Vector _params, Hashtable _paramNames) {
            setParams(_params);
            paramNames = (_paramNames == null) ? new Hashtable() : _paramNames;
        }

        /**
         * Replaces the descriptions. A null vector becomes an empty one, and so does hasParams.
         */
        private void setParams(Vector _params) {
            if (_params == null) {
                params = new Vector();
            }
            else {
                // The scan stops at the first description that is a parameter or is referred by
                // another, since one such entry is enough to keep the engine.
                if (!needCacheEngine) {
                    ParamDesc paramDesc;
                    for (int i = 0; i < _params.size(); i++) {
                        paramDesc = (ParamDesc) _params.get(i);
                        if (paramDesc.IsParameters() || paramDesc.isReferedBy()) {
                            needCacheEngine = true;
                            break;
                        }
                    }
                }
                // Descriptions that need the engine are kept as the engine returned them.
                // Otherwise each entry is copied, so the cache keeps usable values after the
                // engine is exited.
                params = (needCacheEngine) ? _params : cloneParams(_params);
            }

            hasParams = (params.size() > 0);
        }

        public String toString() {
            return "ParamCacheObj(hasParams=" + hasParams + ", needCacheEngine=" + needCacheEngine + ")";
        }
    }

    /**
     * Resolves the real paths, creates the first engine under emptyStatus, builds the ID from it
     * and eagerly loads the report info with that same engine.
     */
    private ReportInfoCache(String uid, String catalog, int catalogVersion, String rptName, int rptVersion, JRServerEnv srvEnv, Hashtable engineProps) throws Exception {
        this.uid = uid;
        this.catalog = catalog;
        this.catalogVersion = catalogVersion;
        if (catalog != null && catalog.length() > 0) {
            // Catalog path lookup happens only for a non-empty catalog name, matching the rule
            // used in matchesRequest.
            catalogRealPath = srvEnv.getRealPath(uid, catalog, catalogVersion);
        }

        reportName = rptName;
        reportVersion = rptVersion;
        realReportPath = srvEnv.getRealPath(uid, rptName, rptVersion);

        this.engineProps = engineProps;
        // With an empty engine table, getEngine(emptyStatus) creates a new engine and stores it
        // under emptyStatus; that engine's ID forms the suffix of the cache ID.
        engineId = System.currentTimeMillis() + "-" + getEngine(emptyStatus).getID();

        ServiceLogger.logDebug(6600262, new Object[] {
                engineId, toStr() }, 6);

        // initialize the cache
        getReportInfo();
    }

    /**
     * Compares only report name and version and, when the request names a catalog, catalog name
     * and version. The uid argument takes no part in the result.
     */
    private boolean matchesRequest(String uid, String catalog, int catVersion, String rptName, int rptVersion) throws Exception {
        boolean matchCheck = reportVersion == rptVersion
                             && reportName.equals(rptName);
        if (null != catalog && catalog.length() > 0) {
            matchCheck = matchCheck && catalogVersion == catVersion
                         && this.catalog.equals(catalog);
        }
        return matchCheck;
    }

    public String toStr() {
        return "ReportInfoCache@" + hashCode() + "(uid=" + uid + ", cat=" + this.catalog + ", catVer=" + this.catalogVersion + ", rpt=" + this.reportName + ", rptVer=" + this.reportVersion + ")";
    }

    /**
     * Builds the report info once with whatever engine getEngine(emptyStatus) returns, then
     * returns the same array on later calls.
     */
    public Object[] getReportInfo() throws Exception {
        if (reportInfoLoaded) {return reportInfo;}

        ServiceLogger.logDebug(6600267, new Object[] {
                engineId }, 6);

        // A fresh array and fresh name lists are built on each real load, so nothing from an
        // earlier load is mixed in.
        reportInfo = new Object[11];
        reportNamesByStatus = new Vector[3];
        for (int i = 0; i < reportNamesByStatus.length; i++) {
            reportNamesByStatus[i] = new Vector();
        }

        // Immediately after construction this is the engine created in the constructor, because
        // getEngine(emptyStatus) returns any existing engine when the table is not empty.
        JREngine engine = getEngine(emptyStatus);
        reportInfo[0] = engineId;
        reportInfo[1] = engine.getAvlGroupFields();
        reportInfo[2] = engine.getSortParameter();

        // Constructs an array of available Locales
        reportInfo[3] = engine.getAvailableLocales("");
        // Whether has page security
        reportInfo[4] = new Boolean(engine.hasPageSecurity());
        // Constructs an array of available style group names
        reportInfo[5] = engine.getStyleGroupNames();
        reportInfo[6] = new Boolean(engine.canSaveRSD()); // Whether engine allows to save RSD
        reportInfo[7] = engine.getCurrStlGrpName();

        // report set
        reportsOfReportSet = engine.getReportsOfReportSet();
        // The current report's name picks which sheet info becomes slot 8.
        ReportInfo currReportInfo = engine.getCurrentReport();
        Vector reprotsObj = new Vector(reportsOfReportSet.size());
        for (Enumeration p = reportsOfReportSet.elements(); p.hasMoreElements(); ) {
            ReportInfo rptInfo = (ReportInfo) p.nextElement();
            // Reading bursting parameters here may set burstingHasParams as a side effect through
            // getSchemaParams.
            HashMap burstingParams = getBurstingParamMap(engine, rptInfo);
            JRReportSheetInfo reprotObj = new JRReportSheetInfo(rptInfo, burstingParams);
            reprotsObj.add(reprotObj);
            // Only the first sheet whose name equals the current report's name is kept, so
            // duplicate names cannot replace it.
            if (reportInfo[8] == null && rptInfo.getRptName().equals(currReportInfo.getRptName())) {
                reportInfo[8] = reprotObj;
            }
            // For example, a sheet with status 0 goes into lists 0, 1 and 2, a sheet with status 1
            // into lists 1 and 2, and any other status only into list 2.
            if (rptInfo.getRptStatus() == 0) {
                reportNamesByStatus[0].add(rptInfo.getRptName());
                reportNamesByStatus[1].add(rptInfo.getRptName());
            }
            else if (rptInfo.getRptStatus() == 1) {
                reportNamesByStatus[1].add(rptInfo.getRptName());
            }
            reportNamesByStatus[2].add(rptInfo.getRptName());
        }
        reportInfo[9] = reprotsObj;
        reportInfo[10] = engine.getAllDataSource(2);

        reportInfoLoaded = true;
        return reportInfo;
    }

    public String getEngineID() {
        return engineId;
    }

    /**
     * HashSet equality goes by content, so two calls with the same status yield equal keys and
     * find the same engine and parameter cache.
     */
    private Set getStatus(int reportStatus) {
        Set status = new HashSet(1);
        status.add(new Integer(reportStatus));
        return status;
    }

    /**
     * Order and duplicates in groupNames do not matter. For example, ["a","b","a"] and ["b","a"]
     * map to the same key {a, b}.
     */
    private Set getStatus(Vector groupNames) {
        Set status = new HashSet(groupNames.size());
        status.addAll(groupNames);

        return status;
    }

    /**
     * Looks up the engine for a status key. An empty key accepts any existing engine, a free
     * engine under emptyStatus is moved to the new key, and only otherwise is a new engine created
     * from the report paths and engine properties.
     */
    private JREngine getEngine(Set status) throws Exception {
        Error err = null;
        JREngine engine = (JREngine) enginesByStatus.get(status);
        // Lets emptyStatus callers such as getReportInfo and the recipient lookups use any engine
        // that is already loaded instead of creating another.
        if (engine == null && status.equals(emptyStatus) && enginesByStatus.size() > 0) {
            // get any engine
            engine = (JREngine) enginesByStatus.values().iterator().next();
        }
        if (engine == null) {
            // The engine made in the constructor is moved to the first concrete status that needs
            // one, so the first status does not create a second engine.
            if (enginesByStatus.containsKey(emptyStatus)) {
                engine = (JREngine) enginesByStatus.remove(emptyStatus);
                enginesByStatus.put(status, engine);
            }
            else {
                // A new engine is created when no free engine exists, for example after
                // putParamCache exited the one for this status. More than one engine in the table
                // is logged separately.
                engine = JRTUtil.createEngine(uid, catalogRealPath, realReportPath, engineProps);
                enginesByStatus.put(status, engine);

                ServiceLogger.logDebug(6600263, new Object[] {
                        String.valueOf(hashCode()), String.valueOf(engine.getID()), status, catalogRealPath, realReportPath }, 6);
                if (enginesByStatus.size() > 1) {
                    ServiceLogger.logDebug(6600264, new Object[] {
                            String.valueOf(hashCode()), String.valueOf(engine.getID()), status, enginesByStatus.keySet() }, 6);
                }
            }
        }
        return engine;
    }

    /**
     * Exits every engine and logs each failure instead of rethrowing it, so one failing engine
     * does not stop the others from being exited before the table is cleared.
     */
    private void exitEngines() {
        ServiceLogger.logDebug(6600265, new Object[] {
                engineId }, 6);
        Set status;
        for (Iterator p = enginesByStatus.keySet().iterator(); p.hasNext(); ) {
            status = (Set) p.next();
            JREngine engine = (JREngine) enginesByStatus.get(status);
            if (engine != null) {
                try {
                    ServiceLogger.logDebug(6600266, new Object[] {
                            engineId, String.valueOf(engine.getID()), status }, 6);
                    engine.exit();
                    engine = null;
                }
                catch (Throwable t) {
                    ServiceLogger.logError(t);
                }
            }
        }

        // Clearing after the loop drops all entries, including any whose exit failed.
        enginesByStatus.clear();
    }

    /**
     * Removes the engine for one status before exiting it, so a later getEngine for that status
     * creates a new engine.
     */
    private void exitEngine(Set status) {
        JREngine engine = (JREngine) enginesByStatus.remove(status);
        if (engine != null) {
            try {
                ServiceLogger.logDebug(6600266, new Object[] {
                        engineId, String.valueOf(engine.getID()), status }, 6);

                engine.exit();
                engine = null;
            }
            catch (Throwable t) {
                ServiceLogger.logError(t);
            }
        }
    }

    /**
     * Returns null when nothing is cached yet for the status. Callers fill the cache through
     * getParamDescs and then look it up again.
     */
    private ParamCacheObj getParamCache(Set status) {
        return (ParamCacheObj) paramCacheByStatus.get(status);
    }

    /**
     * Stores the cache entry and may exit that status's engine at once.
     */
    private void putParamCache(Set status, ParamCacheObj pcache) {
        ServiceLogger.logDebug(6600268, new Object[] {
                engineId, status, pcache }, 6);

        paramCacheByStatus.put(status, pcache);
        // The engine is kept if the descriptions need it. Otherwise it is kept only while it is
        // the sole engine and bursting has parameters. For example, with one engine and
        // burstingHasParams true the engine survives, while with two engines it is exited.
        if (!pcache.needCacheEngine && (enginesByStatus.size() > 1 || !burstingHasParams)) {
            exitEngine(status);
        }
    }

    /**
     * Builds a new vector of clone() copies, so later changes to the copies do not touch the
     * engine's own descriptions.
     */
    private static Vector cloneParams(Vector params) {
        if (params == null) {return null;}
        Vector newParams = new Vector();
        for (int i = 0; i < params.size(); i++) {
            newParams.add(((ParamDesc) params.elementAt(i)).clone());
        }
        return newParams;
    }

    /**
     * Status 0 and 1 map to themselves and any other value maps to 2 before calling
     * getReportParamNames.
     */
    private static int toNameMode(int mode) {
        int ret = 2;
        switch (mode) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 1;
                break;
            case 2:
                ret = 2;
        }

        return ret;
    }

    /**
     * Maps each bursting schema name to the parameters of its recipient query. Returns null when
     * the sheet has no bursting schemas, which is then passed on into its JRReportSheetInfo.
     */
    private HashMap getBurstingParamMap(JREngine engine, ReportInfo rptInfo) throws Exception {

        BurstingSchema[] burstingSchemas = rptInfo.getBurstingSchemas();
        if (burstingSchemas != null) {
            HashMap burstingParams = new HashMap();
            for (int i = 0; i < burstingSchemas.length; i++) {
                ParamDesc[] params = getSchemaParams(engine, burstingSchemas[i]);
                burstingParams.put(burstingSchemas[i].getName(), params);
            }
            return burstingParams;
        }
        return null;
    }

    /**
     * Gets the recipient query parameters through the engine tools. A null schema yields null.
     */
    private ParamDesc[] getSchemaParams(JREngine engine, BurstingSchema burstingSchema) throws Exception {
        ParamDesc[] params = null;
        if (null != burstingSchema) {
            String datasourceName = burstingSchema.getBurstingRecipientSchema().getDatasourceName();
            String queryName = burstingSchema.getBurstingRecipientSchema().getQueryName();
            params = engine.getEngineTools().getQueryParams(datasourceName, queryName);
            // The scan is skipped once the flag is set, because the flag is never reset during the
            // cache's life.
            if (!burstingHasParams && params != null) {
                // Check if has parameters or value refered by others
                for (int i = 0; i < params.length; i++) {
                    if (params[i].IsParameters() || params[i].isReferedBy()) {
                        burstingHasParams = true;
                        break;
                    }
                }
            }
        }
        return params;
    }

    /**
     * Finds the sheet with the given name among the loaded report-set sheets and recalculates
     * recipient parameters from its first bursting schema. The results are wrapped as JRParamInfo.
     */
    public Vector getParamInfoByValueForRecipient(String reportName, String paramName, String paramValue) throws RptServerException {
        Vector params = null;
        ParamDesc[] paramDescs = null;
        try {
            ReportInfo rptInfo = null;
            for (int i = 0; i < reportsOfReportSet.size(); i++) {
                rptInfo = (ReportInfo) reportsOfReportSet.get(i);
                if (rptInfo.getRptName().equals(reportName)) {
                    break;
                }
                rptInfo = null;
            }
            // Only the first bursting schema of the sheet is used. Any exception in the lookup is
            // logged and rethrown wrapped in RptServerException.
            paramDescs = getParamDescByValueForRecipient(rptInfo.getBurstingSchemas()[0], paramName, paramValue);
        }
        catch (Exception ex) {
            ServiceLogger.logError(ex);
            throw new RptServerException(ex);
        }
        // A null result from the engine produces a null vector rather than an empty one.
        if (paramDescs != null) {
            params = new Vector(paramDescs.length);
            for (int i = 0; i < paramDescs.length; i++) {
                params.addElement(new JRParamInfo(paramDescs[i]));
            }
        }
        return params;
    }

    /**
     * Recalculates the recipient query parameters after paramName is set to paramValue. A null
     * schema returns null without using the engine.
     */
    public ParamDesc[] getParamDescByValueForRecipient(BurstingSchema burstingSchema, String paramName, String paramValue) throws Exception {
        // The empty key returns any loaded engine, or creates one if none is left.
        JREngine engine = getEngine(emptyStatus);
        ParamDesc[] descs = null;
        if (burstingSchema != null) {
            Exception exception = null;
            String datasourceName = burstingSchema.getBurstingRecipientSchema().getDatasourceName();
            String queryName = burstingSchema.getBurstingRecipientSchema().getQueryName();
            if (engine != null) {
                EngineTools tools = engine.getEngineTools();
                // The current query parameters are fetched first and then passed to the engine
                // tools together with the changed name and value.
                descs = tools.ParamValueChanged(paramName, paramValue, tools.getQueryParams(datasourceName, queryName));
            }
            else {
                ServiceLogger.logError(3600228, new Object[] {
                        burstingSchema.getName(), paramName, paramValue, engineId }, 3);
            }
        }
        return descs;
    }

    /**
     * Fetches parameter descriptions for one status, either all of them or those for one named
     * parameter on a sheet given its first value. The result is not stored in the parameter cache.
     */
    public Vector getParamDescs(int reportStatus, String sheetName, String paramName, String firstValue, boolean includeAll) throws Exception {
        Error err = null;
        Set status = getStatus(reportStatus);
        JREngine engine = getEngine(status);
        Vector params;
        if (null == paramName || paramName.length() == 0) {
            // includeAll is inverted here, while the named-parameter call on the next branch
            // passes it as is.
            params = engine.getReportParams(reportStatus, !includeAll);
            ServiceLogger.logDebug(6600270, new Object[] {
                    engineId, status, paramName, firstValue, new Boolean(includeAll), params }, 6);
        }
        else {
            params = engine.getReportParams(sheetName, paramName, firstValue, includeAll);
            ServiceLogger.logDebug(6600271, new Object[] {
                    engineId, status, paramName, firstValue, new Boolean(includeAll), params }, 6);
        }

        // This object is used only to decide whether to copy the vector and whether the engine is
        // still needed.
        ParamCacheObj pcache = new ParamCacheObj(params, null);

        Vector ret = pcache.params;
        // When no description needs the engine, the call below fills the cache for this status if
        // it is still empty, and putParamCache may then exit the engine.
        if (!pcache.needCacheEngine) {
            // don't need cache this engine, so release it right now.
            getParamDescs(reportStatus);
        }
        return ret;
    }

    /**
     * Returns the cached descriptions for one status. On the first call it loads them from the
     * engine, together with per-sheet names when there are any, and stores them, which may exit
     * the engine.
     */
    public Vector getParamDescs(int reportStatus) throws Exception {
        boolean allParams = false;
        Set status = getStatus(reportStatus);
        ParamCacheObj pcache = getParamCache(status);
        if (pcache == null) {
            // Get parameter
            JREngine engine = getEngine(status);
            // The second argument is false, the same value the five-argument overload passes when
            // includeAll is true.
            Vector params = engine.getReportParams(reportStatus, allParams);
            ServiceLogger.logDebug(6600272, new Object[] {
                    engineId, status, params }, 6);

            Hashtable paramNames = null;
            // Names are fetched only when parameters exist, so the cache holds an empty names
            // table otherwise.
            if (params.size() > 0) {
                paramNames = engine.getReportParamNames(toNameMode(reportStatus));
                ServiceLogger.logDebug(6600273, new Object[] {
                        engineId, status, paramNames }, 6);
            }

            // Put the parameter information in cache
            pcache = new ParamCacheObj(params, paramNames);
            putParamCache(status, pcache);
        }
        return pcache.params;
    }

    /**
     * Same as the status form but keyed and loaded by group names. Per-sheet names are not fetched
     * for this key.
     */
    public Vector getParamDescs(Vector groupNames) throws Exception {
        Error err = null;

        Set status = getStatus(groupNames);
        ParamCacheObj pcache = getParamCache(status);
        if (pcache == null) {
            JREngine engine = getEngine(status);
            // The engine is asked for all parameters of the given groups.
            Vector params = engine.getReportParams(groupNames, false);

            ServiceLogger.logDebug(6600274, new Object[] {
                    engineId, groupNames, params }, 6);

            pcache = new ParamCacheObj(params, null);

            putParamCache(status, pcache);
        }

        return pcache.params;
    }

    /**
     * Applies a new value for one parameter under a status and stores the engine's recalculated
     * descriptions in the cache. A null or empty name just returns the cached descriptions.
     */
    public Vector paramValueChanged(int reportStatus, String paramName, Object value) throws Exception {
        Set status = getStatus(reportStatus);
        ParamCacheObj pcache = getParamCache(status);
        // Makes sure a cache entry exists first, because setParams below needs one.
        if (pcache == null) {
            ServiceLogger.logDebug(4600275, new Object[] {
                    engineId, status }, 6);
            getParamDescs(reportStatus);
            pcache = getParamCache(status);
        }
        if (paramName == null || paramName.length() <= 0) {
            ServiceLogger.logDebug(4600277, new Object[] {
                    engineId, status }, 6);
        }
        else {
            // If putParamCache already exited this status's engine, getEngine creates a new one at
            // this point.
            JREngine engine = getEngine(status);
            Vector params;
            // A String[] value goes to the multi-value overload. Any other value is cast to
            // String, so another type fails with a ClassCastException.
            if (value instanceof String[]) {
                params = engine.paramValueChanged(paramName, (String[]) value);
            }
            else {
                params = engine.paramValueChanged(paramName, (String) value);
            }
            ServiceLogger.logDebug(6600276, new Object[] {
                    engineId, status, paramName, value, params }, 6);

            // Updating the existing cache object keeps needCacheEngine true once any returned
            // description needed the engine.
            pcache.setParams(params);
        }
        return pcache.params;
    }

    /**
     * Same as the status form, keyed by group names.
     */
    public Vector paramValueChanged(Vector groupNames, String paramName, Object value) throws Exception {
        Set status = getStatus(groupNames);
        ParamCacheObj pcache = getParamCache(status);
        if (pcache == null) {
            ServiceLogger.logDebug(4600275, new Object[] {
                    engineId, groupNames }, 6);
            getParamDescs(groupNames);
            pcache = getParamCache(status);
        }
        if (paramName == null || paramName.length() <= 0) {
            ServiceLogger.logDebug(4600277, new Object[] {
                    engineId, status }, 6);
        }
        else {
            JREngine engine = getEngine(status);
            Vector params;
            if (value instanceof String[]) {
                params = engine.paramValueChanged(paramName, (String[]) value);
            }
            else {
                params = engine.paramValueChanged(paramName, (String) value);
            }
            ServiceLogger.logDebug(6600276, new Object[] {
                    engineId, status, paramName, value, params }, 6);

            pcache.setParams(params);
        }
        return pcache.params;
    }

    /**
     * Returns the cached per-sheet parameter names, loading the parameter cache first when it is
     * missing.
     */
    public Hashtable getReportParamNames(int reportStatus) throws Exception {
        Set status = getStatus(reportStatus);
        ParamCacheObj pcache = getParamCache(status);
        if (pcache == null) {
            getParamDescs(reportStatus);
            pcache = getParamCache(status);
        }
        return pcache.paramNames;
    }

    /**
     * Checks every root parameter of a schedule against its scheduled value. Errors from
     * independent roots are gathered into one InvalidParamsException, and a task listener, if
     * present, has the last say.
     */
    private void validateParameter(int reportStatus, Properties schdProp, TaskListener taskListener, JRServerInfo serverInfo) throws InvalidParameterException, Exception {
        ServiceLogger.logDebug(6600250, new Object[] {
                engineId, String.valueOf(reportStatus), taskListener, serverInfo }, 6);

        // Validate parameter
        // - Generate parameter value
        if (serverInfo == null) {
            // The schedule properties may arrive as a query string or as a Properties object. Any
            // other type leaves an empty set.
            Object schdPropsObj = schdProp.get("jrs.schd_props");
            Properties schdProps = new Properties();
            if (schdPropsObj instanceof String) {
                schdProps = CSUtil.parseQuery((String) schdPropsObj);
            }
            else if (schdPropsObj instanceof Properties) {
                schdProps.putAll((Properties) schdPropsObj);
            }

            serverInfo = new JRServerInfo(schdProps);
            // The request URL and remote address are copied only when present in the schedule.
            if (schdProp.get("jrs.request_url") != null) {
                serverInfo.setRequestURL(schdProp.getProperty("jrs.request_url"));
            }
            if (schdProp.get("jrs.remote_addr") != null) {
                serverInfo.setRemoteAddr(schdProp.getProperty("jrs.remote_addr"));
            }
        }

        // - Extract locale form task definition
        Locale locale = Locale.getDefault();
        if (CSUtil.getBoolean(schdProp.getProperty("jrs.enable_nls"), false)) {
            String language = schdProp.getProperty("jrs.rpt_language");
            String country = schdProp.getProperty("jrs.rpt_country");
            // For example, language "de" with country "CH" gives new Locale("de","CH"), language
            // alone goes through ServerUtil.getLocale, and no language keeps the default locale.
            locale = language != null ? (country != null ? new Locale(language, country) : ServerUtil.getLocale(language)) : locale;
        }

        // - Load parameter values from schedule task definition
        Properties paramValues = buildParamValues(schdProp, serverInfo);

        // Cached descriptions for this status. They may be replaced below when root values change.
        Vector oldParamDescs = getParamDescs(reportStatus);

        // Auto change the root parameters related with changed parameters
        Vector paramDescs = applyChangedParams(reportStatus, oldParamDescs, paramValues, locale);

        // Collect roots
        Vector rootParams = collectRoots(paramDescs);

        // Per-sheet names decide which roots are validated at all. When the table is null or
        // empty, no root is filtered out.
        Hashtable paramNames = getReportParamNames(reportStatus);
        if (null != paramNames && paramNames.size() > 0) {
            // The cached table is cloned before keys are removed, so filtering for this schedule
            // does not shrink the cached names.
            paramNames = (Hashtable) paramNames.clone();
            Vector selectedSheets = JRTUtil.parseSheetNames(schdProp);
            // Explicitly selected sheets win. Only their parameters are validated.
            if (selectedSheets.size() > 0) {
                paramNames.keySet().retainAll(selectedSheets);
            }
            else if (8 == CSUtil.parseInt(schdProp.getProperty("jrs.result_type"), 0)) {
                // When the result type parses as 8 and no sheet is selected, every sheet except
                // bursting sheets is validated.
                Vector reportObjs = (Vector) reportInfo[9];
                JRReportSheetInfo rptSheetInfo;
                for (int i = 0; i < reportObjs.size(); i++) {
                    rptSheetInfo = (JRReportSheetInfo) reportObjs.get(i);
                    if (rptSheetInfo.isBurstingReport()) {
                        paramNames.remove(rptSheetInfo.getName());
                    }
                }
            }
            else {
                // Otherwise only the current report's sheet from slot 8 of the report info is
                // validated.
                selectedSheets.add(((JRReportSheetInfo) reportInfo[8]).getName());
                paramNames.keySet().retainAll(selectedSheets);
            }
            // The union of names from the remaining sheets. Roots outside it are dropped while the
            // dependency order of rootParams is kept.
            Vector paramNameList = new Vector();
            Vector names;
            for (Iterator i = paramNames.values().iterator(); i.hasNext(); ) {
                names = (Vector) i.next();
                paramNameList.addAll(names);
            }

            rootParams.retainAll(paramNameList);
        }

        // With no descriptions or no roots left after filtering there is nothing to validate, and
        // the task listener is not consulted either.
        if (paramDescs == null || paramDescs.size() == 0 || rootParams.size() == 0) {
            // No parameter, not need validate parameter
            ServiceLogger.logDebug(6600279, new Object[] {
                    engineId, String.valueOf(reportStatus), paramDescs }, 6);

            return;
        }

        Vector newDrtParams = new Vector();
        ParamDesc drtParam;

        // Each new failure wraps the previous one, so one exception at the end reports them all.
        InvalidParamsException invalidParameterException = null;

        // Index parameters by name
        Map pdescsMap = indexByName(paramDescs);

        // Validate root parameters
        for (int i = 0; i < rootParams.size(); i++) {
            // Get parameter
            String rootName = (String) rootParams.get(i);
            // Looked up in the map that refreshReferred may have rebuilt from an earlier root, so
            // dependent parameters see values recalculated after their imports changed.
            ParamDesc rootDesc = (ParamDesc) pdescsMap.get(rootName);

            String promptName = rootDesc.getPrompt();
            // An empty prompt falls back to the parameter name.
            if (promptName == null || promptName.length() == 0) {promptName = rootName;}
            String errHeader = "Parameter \"" + rootName + "\", ";

            Object rawValue = null;
            Object value;
            boolean outOfRange;
            try {
                // 1: Load raw value
                rawValue = resolveValue(rootDesc, paramValues, schdProp, locale);

                // 2: Check raw value one by one
                outOfRange = checkValues(rootDesc, rawValue, locale);
            }
            catch (InvalidParameterException ex) {
                // 3: Merge invalid parameter to report them all in once
                invalidParameterException = new InvalidParamsException(invalidParameterException, errHeader + ex.getMessage());
                // The failure is recorded and the loop moves on to the next name, because a root
                // without a usable value cannot drive its dependents.
                continue; // Parameter exception, the descents can't be calculated.
            }

            try {
                // An out-of-range value that the descriptor allows to pass is not pushed into the
                // engine, so dependents keep their current descriptions.
                if (!outOfRange) {
                    pdescsMap = refreshReferred(rootDesc, rawValue, reportStatus, locale, pdescsMap);
                }
            }
            catch (InvalidParameterException ex) {
                invalidParameterException = new InvalidParamsException(invalidParameterException, errHeader + ex.getMessage());
                // A failure while recalculating dependents ends the loop, and the errors gathered
                // so far are thrown below.
                break; // Parameter exception caused by others.
            }

            // A clone receives the value, leaving the cached description unchanged for later
            // requests.
            drtParam = (ParamDesc) rootDesc.clone();

            try {
                applyValue(drtParam, rawValue, locale);

                newDrtParams.add(drtParam);
            }
            catch (InvalidParameterException ex) {
                invalidParameterException = new InvalidParamsException(invalidParameterException, errHeader + ex.getMessage());
            }
        }
        // Reached after the loop. Any gathered failure aborts here, before the task listener runs.
        if (invalidParameterException != null) {
            throw invalidParameterException;
        }

        boolean has_task_listener = CSUtil.getBoolean(schdProp.getProperty("jrs.has_task_listener"), false);
        String task_listener_class = schdProp.getProperty("jrs.task_listener_class");

        // A listener is created from the schedule only when none was passed, the schedule enables
        // it and a non-blank class name is given.
        if (taskListener == null && has_task_listener && (task_listener_class != null && task_listener_class.trim().length() > 0)) {
            // The class is loaded without running its static initializer and must be a
            // TaskListener subclass, otherwise asSubclass throws ClassCastException.
            Class<? extends TaskListener> listenerClass = Class.forName(task_listener_class.trim(), false, ReportInfoCache.class.getClassLoader()).asSubclass(TaskListener.class);
            taskListener = listenerClass.newInstance();
            ServiceLogger.logDebug(6600251, new Object[] { taskListener }, 6);
        }
        if (null != taskListener) {
            // Validate by task listener if currently available for run
            serverInfo.setParamDescs(newDrtParams);
            try {
                // The listener sees the cloned descriptions with their applied values through
                // serverInfo.
                taskListener.validateParameter(serverInfo);
            }
            catch (NoSuchMethodError e) {
                ServiceLogger.logError(e, 3);
            }
            catch (AbstractMethodError e) {
                ServiceLogger.logError(e, 3);
            }
            catch (TaskListenerException e) {
                // A rejection by the listener becomes an InvalidParameterException that keeps only
                // the listener's message.
                throw new InvalidParameterException(e.getMessage());
            }
        }
    }

    /**
     * Links failures into a chain whose message lists every failure in order of occurrence.
     */
    private class InvalidParamsException extends InvalidParameterException {
        private InvalidParamsException previous;

        private InvalidParamsException(InvalidParamsException previous, String message) {
            super(message);
            this.previous = previous;
        }

        /**
         * Joins messages recursively with a blank line. For example, failures "A" then "B" yield
         * "A\n\nB".
         */
        public String getMessage() {
            String msg;
            if (previous != null) {
                msg = previous.getMessage() + "\n\n" + super.getMessage();
            }
            else {
                msg = super.getMessage();
            }
            return msg;
        }
    }

    /**
     * Collects raw values under "jrs.param$<name>" keys, then lets ParameterManager turn them into
     * the final values.
     */
    private Properties buildParamValues(Properties schdProp, JRServerInfo serverInfo) throws GenerateParameterException {
        // Load parameter value from paramfile, param_value and schedule properties
        Properties paramValues = new Properties();
        // Values from the parameter file go in first, so jrs.param_values entries and the schedule
        // properties copied later overwrite them for the same key.
        if (schdProp.containsKey("jrs.param_file")) {
            Map paramFileMap = JRTUtil.readParamFile(schdProp.getProperty("jrs.param_file"));
            String key;
            Object value;
            List values;
            for (Iterator i = paramFileMap.keySet().iterator(); i.hasNext(); ) {
                key = (String) i.next();
                values = (List) paramFileMap.get(key);
                // A one-entry list becomes a plain String. Longer lists become String[], which
                // resolveValue later treats as a multi-value input.
                if (values.size() == 1) {value = values.get(0);}
                else {
                    value = values.toArray(new String[values.size()]);
                }
                paramValues.put("jrs.param$" + key, value);
            }
        }

        // Values given inline replace file values. After this, every schedule property is copied
        // over the result, so a "jrs.param$" key in the schedule itself wins.
        String param_value = schdProp.getProperty("jrs.param_values");
        if (param_value != null) {
            Properties pvs = ParameterManager.convertParamValuesToProp(param_value);
            String key;
            for (Object obid : pvs.keySet()) {
                key = obid.toString();
                paramValues.setProperty("jrs.param$" + key, pvs.getProperty(key));
            }
        }

        // Include schedule parameters
        paramValues.putAll(schdProp);

        // Generate parameter values
        paramValues = ParameterManager.generateParameterValue(paramValues, serverInfo);
        // Generation works on the merged table and may return a different object, which the caller
        // then uses.
        return paramValues;
    }

    /**
     * Pushes scheduled values of root parameters into the engine when they differ from the current
     * display value, and returns the descriptions the engine recalculated.
     */
    private Vector applyChangedParams(int reportStatus, Vector paramDescs, Properties paramValues, Locale locale) throws Exception {
        if (paramDescs == null) {return paramDescs;}

        List excludedParamNames = new ArrayList();

        ParamDesc paramDesc;
        // Auto change the root parameters related with changed parameters
        for (int i = 0; i < paramDescs.size(); i++) {
            paramDesc = (ParamDesc) paramDescs.get(i);
            String paramName = paramDesc.getName();
            boolean isRoot = paramDesc.IsParameters();
            if (isRoot) {
                // Properties.getProperty returns null for non-String values, so multi-value
                // String[] entries are not applied here.
                String newValue = paramValues.getProperty("jrs.param$" + paramName);
                // An empty or unchanged value is skipped, so a default computed by the engine is
                // not overwritten with the same text.
                if (newValue != null && newValue.length() > 0 && !newValue.equals(paramDesc.getDisplayValue(paramDesc.getValue(), locale))) {
                    // only handle this when changed, or the dynamic default value will be overwritten
                    if (!excludedParamNames.contains(paramName)) {
                        // Each name is applied at most once, which bounds the restarts below by
                        // the number of distinct roots.
                        excludedParamNames.add(paramName);
                        paramDescs = paramValueChanged(reportStatus, paramName, newValue);
                        // The loop index is reset because paramValueChanged returned a new vector
                        // and later entries may now have different values.
                        i = 0; // restart, since engine the cached paramDescs be changed.
                    }
                }
            }
        }

        return paramDescs;
    }

    /**
     * When a referred root's scheduled value differs from its current value, the value is pushed
     * through the engine and a re-indexed map of the recalculated descriptions is returned.
     * Otherwise the given map comes back unchanged.
     */
    private Map refreshReferred(ParamDesc rootDesc, Object rawValue, int reportStatus, Locale locale, Map paramDescsMap) throws Exception {
        Map descsMap = paramDescsMap;
        // Auto change the parameters related with the changed root parameter

        boolean changed_root_param = false;

        if (rootDesc.isReferedBy()) {// optimize
            int changed_value_cnt = 0;
            if (rootDesc.isMultipleValue()) {
                // For multiple value
                List newValues = (rawValue != null) ? Arrays.asList((String[]) rawValue) : null;
                // A root whose current state is all-selected is compared as the one-element marker
                // array that checkValues and applyValue treat as ALL.
                String[] dftValues = rootDesc.isAllSelected() ? new String[] { "\007" } : rootDesc.getMultiDisplayValue((fArray) rootDesc.getValue(), locale);
                List dftValuesList = (dftValues != null) ? Arrays.asList(dftValues) : null;
                // Compared as sets in both directions. For example, current {"a","b"} and new
                // {"b","a"} count as unchanged, while new {"a"} counts as changed. A null new
                // value never counts as changed.
                changed_root_param = (newValues != null && (dftValuesList == null || !newValues.containsAll(dftValuesList) || !dftValuesList.containsAll(newValues)));
            }
            else {
                String dftValue = rootDesc.getDisplayValue(rootDesc.getValue(), locale);
                // Single values are compared against the locale display text of the current value.
                changed_root_param = (rawValue != null && !rawValue.equals(dftValue));
            }

            if (changed_root_param) {
                // The raw value goes to the engine as a String or a String[], matching the shape
                // produced by resolveValue.
                Vector paramDescs = paramValueChanged(reportStatus, rootDesc.getName(), rawValue);
                descsMap = indexByName(paramDescs);
            }
        }
        return descsMap;
    }

    /**
     * When two descriptions share a name, the later one in the vector replaces the earlier one.
     */
    private static Map indexByName(Vector paramDescs) {
        Map descsMap = new Hashtable();
        if (paramDescs != null) {
            for (int i = 0; i < paramDescs.size(); i++) {
                ParamDesc drtDesc = (ParamDesc) paramDescs.get(i);
                descsMap.put(drtDesc.getName(), drtDesc);
            }
        }

        return descsMap;
    }

    /**
     * Adds this parameter's name, then recurses into each referrer whose imported parameters are
     * all already collected. The list therefore names every parameter after all of its imports.
     */
    private void collectDependents(ParamDesc paramDesc, Vector dependents) {
        // add self first
        if (!dependents.contains(paramDesc.getName())) {dependents.add(paramDesc.getName());}

        Vector descendants = paramDesc.getReferedBy();
        ParamDesc drtParamDesc;
        if (paramDesc.isReferedBy()) {
            // A referrer with an import that is not collected yet is skipped here. It is reached
            // again from that import once the import has been added.
            for (int i = 0; i < descendants.size(); i++) {
                drtParamDesc = (ParamDesc) descendants.get(i);

                // all of its import parameters are now in the result
                if (dependents.containsAll(drtParamDesc.getImportParams())) {collectDependents(drtParamDesc, dependents);}
            }
        }
    }

    /**
     * Starts from every description that refers to no other. For example, if roots A and D come in
     * that order, B imports A and C imports A and D, the result is A, B, D, C.
     */
    private Vector collectRoots(Vector paramDescs) {
        Vector roots = new Vector();
        if (null != paramDescs) {
            ParamDesc paramDesc;
            for (int i = 0; i < paramDescs.size(); i++) {
                paramDesc = (ParamDesc) paramDescs.get(i);
                if (!paramDesc.isReferOther()) {collectDependents(paramDesc, roots);}
            }
        }

        return roots;
    }

    /**
     * Produces the raw value for one parameter. It takes the scheduled value or evaluates a
     * "jrs.param.exp$" expression, then reshapes the result into a String[] for multi-value
     * parameters or a single String otherwise.
     */
    private Object resolveValue(ParamDesc paramDesc, Properties paramValues, Properties schdProp, Locale locale) throws InvalidParameterException {
        Object value = paramValues.get("jrs.param$" + paramDesc.getName());
        String paramType = paramDesc.getType();
        // Only these three type names get date formatting of expression results.
        boolean isDateType = (paramType.equals("Date") || paramType.equals("DateTime") || paramType.equals("Time"));
        // Process expression
        String expressionStr = paramValues.getProperty("jrs.param.exp$" + paramDesc.getName());
        if (null != expressionStr) {
            if (value != null) {
                String valueDisp;
                if (value instanceof String[]) {
                    valueDisp = Arrays.asList((String[]) value).toString();
                }
                else {
                    valueDisp = "[" + value.toString() + "]";
                }

                // A parameter may have a literal value or an expression, not both. The message
                // lists the literal value in brackets.
                throw new InvalidParameterException("The expression \""
                                                    + expressionStr + "\" conflict with the parameter value " + valueDisp + ".");
            }
            // Expressions are rejected for column, cascading and multi-value parameters before
            // anything is evaluated.
            if (paramDesc.isColumn() || paramDesc.isCascading() || paramDesc.isMultipleValue()) {
                throw new InvalidParameterException("Not support expression function.");
            }
            String patternKey = "jrs.param.pattern$" + paramDesc.getName();
            String pattern = paramValues.getProperty(patternKey);
            // The pattern comes from the schedule first, then from the descriptor's format, and
            // for date types from the locale default date format.
            if (null == pattern || pattern.length() == 0) {
                pattern = paramDesc.getFormat();
                if (isDateType && (pattern == null || pattern.length() == 0)) {
                    pattern = paramDesc.getDefaultDateFormat(locale);
                }

                // A pattern chosen here is written back into the schedule properties, so later
                // readers of schdProp see the format actually used.
                if (null != pattern) {
                    // save the pattern which is used.
                    schdProp.put(patternKey, pattern);
                }
            }

            try {
                FormulaContainerImpl formulamgr = new FormulaContainerImpl();
                formulamgr.parseFormulaByExp(expressionStr); // The unparsed expression.
                // The expression is parsed and then run by its text with a new formula container
                // on each call.
                DbValue result = formulamgr.executeFormulaByExp(expressionStr);
                if (null != result) {
                    // Non-null date results are formatted with the chosen pattern and locale. Any
                    // other result becomes its string form.
                    if (!result.isNull() && isDateType && result instanceof DbDateTime) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
                        value = dateFormat.format(new Date(((DbDateTime) result).value));
                    }
                    else {
                        value = result.toString();
                    }
                }
                // A null value or a null database result counts as invalid.
                if (null == value || (result != null && result.isNull())) {
                    throw new InvalidParameterException("Invalid expression \""
                                                        + expressionStr + "\": return value is null.");
                }
            }
            catch (Throwable ex) {
                // Exception in expression.
                ServiceLogger.logError(ex, 3);
                // Every failure in this block, including the null-result check above, is logged
                // and replaced by one generic invalid-expression message.
                throw new InvalidParameterException("Invlaid expression \""
                                                    + expressionStr + ".");
            }
        }

        // For a multi-value parameter a single String is wrapped into a one-element array, and a
        // missing value stays null.
        if (paramDesc.isMultipleValue()) {
            String[] values = null;
            if (value instanceof String[]) {
                values = (String[]) value;
            }
            else if (value instanceof String) {
                values = new String[] { (String) value };
            }
            value = values;
        }
        else if (value instanceof String[]) {
            String[] values = (String[]) value;
            // A single-value parameter given an array keeps its only element. For example, {"x"}
            // becomes "x", while {"x","y"} becomes null.
            value = (values.length == 1) ? values[0] : null;
        }

        return value;
    }

    /**
     * Validates a raw value against the descriptor's allowed values. It throws when the
     * descriptor's out-of-range code is 3 and returns true for code 2 on a single value, which
     * tells the caller not to push the value into the engine.
     */
    private boolean checkValues(ParamDesc paramDesc, Object value, Locale locale) throws InvalidParameterException {
        boolean needRefresh = false;
        // Ensure not be corrupted by new Values
        boolean isAllSelected = paramDesc.isAllSelected(); // to restore oringinal value
        try {
            // All-selected is switched off during the check and restored in the finally block, so
            // a pending ALL state cannot affect invalid-value detection.
            paramDesc.setAllSelected(false);
            if (paramDesc.isMultipleValue()) {
                String[] values = (String[]) value;
                // A multi-value parameter needs at least one value.
                if (values == null || values.length == 0) {
                    throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
                }
                else if (values.length == 1 && "\007".equals(values[0])) {
                    // The one-element marker array stands for ALL and is allowed only if the
                    // descriptor allows it.
                    if (!paramDesc.isAllowAll()) {
                        ServiceLogger.logDebug(6600254, new Object[] { paramDesc.getName() }, 6);
                        throw new InvalidParameterException("Not allow ALL value.");
                    }
                }
                else {
                    // Other multi-value inputs are checked value by value against the available
                    // list.
                    String[] invalidValues = paramDesc.detectInvalidValues(values, locale);
                    if (invalidValues != null && invalidValues.length > 0 && paramDesc.getWhenOutOfRange() == 3) {
                        List iValues = Arrays.asList(invalidValues);
                        if (paramDesc.getWhenOutOfRange() == 3) {
                            ServiceLogger.logDebug(6600255, new Object[] {
                                    paramDesc.getName(), iValues }, 6);

                            throw new InvalidParameterException("Value " + iValues + " is not in the list of available values.");
                        }
                        if (paramDesc.getWhenOutOfRange() == 2) {
                            needRefresh = true;
                        }
                    }
                }
            }
            else if (value != null && ((String) value).length() > 0 && !paramDesc.IsParameters() && !paramDesc.getType().equals("Boolean")) {
                // single value parameter
                String[] invalidValues = paramDesc.detectInvalidValues(new String[] { (String) value }, locale);
                // A single value is checked only when it is non-empty, the descriptor's
                // IsParameters() is false and its type is not Boolean.
                if (invalidValues != null && invalidValues.length > 0) {
                    if (paramDesc.getWhenOutOfRange() == 3) {
                        ServiceLogger.logDebug(6600252, new Object[] {
                                paramDesc.getName(), value }, 6);

                        throw new InvalidParameterException("Value [" + value + "] is not in the list of available values.");
                    }
                    else if (paramDesc.getWhenOutOfRange() == 2) {
                        needRefresh = true;
                    }
                }
            }
        }
        finally {
            // Runs on both normal return and exception, so the descriptor always leaves with its
            // original all-selected flag.
            paramDesc.setAllSelected(isAllSelected);
        }

        return needRefresh;
    }

    /**
     * Writes the checked raw value into the cloned descriptor. A null value keeps the descriptor's
     * current value.
     */
    private void applyValue(ParamDesc paramDesc, Object value, Locale locale) throws InvalidParameterException {
        if (null == value) {return;}
        paramDesc.setAllSelected(false);

        if (paramDesc.isMultipleValue()) {
            String[] values = (String[]) value;
            // The one-element marker array sets all-selected instead of assigning values, matching
            // how refreshReferred represents ALL.
            if (values.length == 1 && "\007".equals(values[0])) {
                paramDesc.setAllSelected(true);
            }
            else {
                paramDesc.setValue(values, locale);
            }
        }
        else {
            paramDesc.setValue((String) value, locale);
        }
    }
}
