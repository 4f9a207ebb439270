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

public class ReportInfoCache {
	private static Hashtable reportCaches = new Hashtable();	
   public static ReportInfoCache getReportInfoCache(String engineId){
        ReportInfoCache reportCache = null;
        if(engineId != null){
            reportCache = (ReportInfoCache) (reportCaches.get(engineId));
            if(reportCache == null){
                ServiceLogger.logDebug(6600257, new Object[]{engineId}, 6);
            }
        }
        return reportCache;
    }
    
    public static ReportInfoCache getReportInfoCache(String uid, String catalog, int catalogVersion, String report, int reportVersion, JRServerEnv env, Hashtable engineProps) throws Exception{
        ReportInfoCache reportCache = null;
        String engineId = null;
        if(engineProps != null){
            engineId = (String) (engineProps.get("jrs.engine_id"));
        }
        if(engineId != null){
            reportCache = getReportInfoCache(engineId);
        }
        ResourceManager resourceManager = HttpUtil.getHttpRptServer().getResourceManager();
        if(catalog != null && catalog.length() > 0){
            catalogVersion = catalogVersion != -1 ? catalogVersion : resourceManager.getLatestVersionNumber(catalog, uid);
        }
        reportVersion = reportVersion != -1 ? reportVersion : resourceManager.getLatestVersionNumber(report, uid);
        if(reportCache == null || !reportCache.matchesRequest(uid, catalog, catalogVersion, report, reportVersion)){
            if(reportCache != null){
                ServiceLogger.logDebug(6600258, new Object[]{reportCache.engineId, reportCache.toStr(), uid, catalog, String.valueOf(catalogVersion), report, String.valueOf(reportVersion)}, 6);
            }
            reportCache = new ReportInfoCache(uid, catalog, catalogVersion, report, reportVersion, env, engineProps);
            reportCaches.put(reportCache.engineId, reportCache);
            if(engineProps != null){
                engineProps.put("jrs.engine_id", reportCache.engineId);
            }
        }
        return reportCache;
    }
    
    public static void removeCacheInfoByEngineId(String engineId){
        if(engineId != null){
            ServiceLogger.logDebug(6600259, new Object[]{engineId}, 6);
            ReportInfoCache reportCache = (ReportInfoCache) (reportCaches.remove(engineId));
            if(reportCache != null){
                reportCache.clearEngines();
            }
        }
    }
    
    public static void removeExpiredCacheInfo() throws Exception{
        ServiceLogger.logDebug(6600260, 6);
        long keptTime = ServerEnv.getResultLife()*1000L;
        Enumeration keys = reportCaches.keys();
        String key;
        String stime;
        while(keys.hasMoreElements()){
            key = (String) (keys.nextElement());
            stime = key.substring(0, key.indexOf("-"));
            long time = CSUtil.parseLong(stime);
            if((System.currentTimeMillis() - time) > keptTime){
                removeCacheInfoByEngineId(key);
            }
        }
    }
    
    public static void validateParameter(String engineId, int resultType, JRServerEnv env, Properties props, TaskListener listener, JRServerInfo jrServerInfo) throws InvalidParameterException, Exception{
        ServiceLogger.logDebug(6600261, new Object[]{engineId, String.valueOf(resultType), listener, jrServerInfo}, 6);
        String uid = props.getProperty("jrs.uid");
        String catalog = props.getProperty("jrs.catalog");
        int catVersion = CSUtil.parseInt(props.getProperty("jrs.cat_version"), -1);
        String report = props.getProperty("jrs.report");
        int rptVersion = CSUtil.parseInt(props.getProperty("jrs.rpt_version"), -1);
        if (engineId != null) {
            props.put("jrs.engine_id", engineId);
        }
        ReportInfoCache cache = getReportInfoCache(uid, catalog, catVersion, report, rptVersion, env, props);
        cache.validateParameter(resultType, props, listener, jrServerInfo);
        removeCacheInfoByEngineId(cache.getEngineID());
    }
    
    
	
	private String uid;
    private String reportName;
	private int reportVersion;
    private String reportPath;
	private String catalog;
	private int catalogVersion;
	private String catalogPath;
	private Hashtable engineProps;
    private String engineId;
	
	private ReportInfoCache(String uid, String catalog, int catalogVersion, String report, int reportVersion, JRServerEnv env, Hashtable engineProps) throws Exception{
        this.uid = uid;
        this.catalog = catalog;
        this.catalogVersion = catalogVersion;
        if (catalog != null && catalog.length() > 0) {
            this.catalogPath = env.getRealPath(uid, catalog, catalogVersion);
        }
        this.reportName = report;
        this.reportVersion = reportVersion;
        this.reportPath = env.getRealPath(uid, report, reportVersion);
        this.engineProps = engineProps;
        this.engineId = System.currentTimeMillis() + "-" + this.getEngine(defaultEngineKey).getID();
        ServiceLogger.logDebug(6600262, new Object[]{this.engineId, this.toStr()}, 6);
        this.getReportInfo();
    }
    
	private boolean matchesRequest(String uid, String catName, int catVer, String report, int rptVer) throws Exception{
        boolean canUse = reportVersion == rptVer && reportName.equals(report);
        if(catName != null && catName.length() > 0){
            canUse = canUse && catalogVersion == catVer && catalog.equals(catName);
        }
        return canUse;
    }
    
	public String toStr(){
        return "ReportInfoCache@"+this.hashCode()+"(uid="+uid+", cat="+catalog+", catVer="+catalogVersion+", rpt="+reportName+", rptVer="+reportVersion+")";
    }
	
	boolean reportInfoLoaded = false;
    Object reportInfoArray[];
    Vector reports;
    Vector reportNameLists[];
    public Object[] getReportInfo() throws Exception{
        if(reportInfoLoaded){
            return reportInfoArray;
        }
        ServiceLogger.logDebug(6600267, new Object[]{engineId}, 6);
        reportInfoArray = new Object[11];
        reportNameLists = new Vector[3];
        for (int i = 0; i < reportNameLists.length; i++) {
            reportNameLists[i] = new Vector();
        }
        JREngine engine = getEngine(defaultEngineKey);
        reportInfoArray[0] = engineId;
        reportInfoArray[1] = engine.getAvlGroupFields();
        reportInfoArray[2] = engine.getSortParameter();
        reportInfoArray[3] = engine.getAvailableLocales("");
        reportInfoArray[4] = new Boolean(engine.hasPageSecurity());
        reportInfoArray[5] = engine.getStyleGroupNames();
        reportInfoArray[6] = new Boolean( engine.canSaveRSD() );        
        reportInfoArray[7] = engine.getCurrStlGrpName();
        reports = engine.getReportsOfReportSet(); 
        ReportInfo currentReport = engine.getCurrentReport();
        Vector sheets = new Vector(reports.size());
        Enumeration enumer = reports.elements();
        while(enumer.hasMoreElements()) {
            ReportInfo report = (ReportInfo) enumer.nextElement();
            HashMap burstingParams = burstingParams(engine, report);
            JRReportSheetInfo reportSheetInfo = new JRReportSheetInfo(report, burstingParams);
            sheets.add(reportSheetInfo); 
            if (reportInfoArray[8] == null && report.getRptName().equals(currentReport.getRptName())){
            	reportInfoArray[8] = reportSheetInfo;
            }
            if (report.getRptStatus() == 0) {
            	reportNameLists[0].add(report.getRptName());
            	reportNameLists[1].add(report.getRptName());
            }
            else if (report.getRptStatus() == 1){
            	reportNameLists[1].add(report.getRptName());
            }
            reportNameLists[2].add(report.getRptName());
        }
        reportInfoArray[9] = sheets;
        reportInfoArray[10] = engine.getAllDataSource(2);
        reportInfoLoaded = true;
        return reportInfoArray;
    }
    
    public String getEngineID(){
        return engineId;
    }
    
    private static final Set defaultEngineKey = new HashSet();
    private Set getStatus(int resultType){
        Set status = new HashSet(1);
        status.add(new Integer(resultType));
        return status;
    }
    private Set getStatus(Vector selectParams){
        Set status = new HashSet(selectParams.size());
        status.addAll(selectParams);
        return status;
    }
    private Hashtable enginesByStatus = new Hashtable();
    private JREngine getEngine(Set status) throws Exception{
        Object exception = null;
        JREngine engine = (JREngine) enginesByStatus.get(status);
        if(engine == null && status.equals(defaultEngineKey) && enginesByStatus.size() > 0){
            engine = (JREngine) enginesByStatus.values().iterator().next();
        }
        if(engine == null){
            if(enginesByStatus.containsKey(defaultEngineKey)){
                engine = (JREngine) enginesByStatus.remove(defaultEngineKey);
                enginesByStatus.put(status, engine);
            }else{
                engine = JRTUtil.createEngine(uid, catalogPath, reportPath, engineProps);               
                enginesByStatus.put(status, engine);
                ServiceLogger.logDebug(6600263, new Object[]{String.valueOf(this.hashCode()), String.valueOf(engine.getID()), status, catalogPath, reportPath}, 6);
                if(enginesByStatus.size() > 1){
                    ServiceLogger.logDebug(6600264, new Object[]{String.valueOf(this.hashCode()), String.valueOf(engine.getID()), status, enginesByStatus.keySet()}, 6);
                }
            }
        }
        return engine;
    }
    private void clearEngines(){
    	ServiceLogger.logDebug(6600265, new Object[]{this.engineId}, 6);
    	JREngine jrEngine;
    	Object engies[] = enginesByStatus.keySet().toArray();
    	for(int i = 0; i < engies.length; i++){
    		jrEngine = (JREngine) enginesByStatus.get(engies[i]);
    		if(jrEngine != null){
				try {
					ServiceLogger.logDebug(6600266, new Object[]{this.engineId, String.valueOf(jrEngine.getID()), engies[i]}, 6);
	    			jrEngine.exit();
	    			jrEngine = null;				
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
    		}
    	}
    	enginesByStatus.clear();
    }
    
    private void removeEngine(Set status){
    	JREngine jrEngine = (JREngine) enginesByStatus.remove(status);
    	if(jrEngine != null){
    		try {
				ServiceLogger.logDebug(6600266, new Object[]{this.engineId, String.valueOf(jrEngine.getID()), status}, 6);
				jrEngine.exit();
				jrEngine = null;
    		} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
    	}
    }
    private Hashtable paramCaches = new Hashtable();
    private class ParamCacheObj{
    	private Vector params;
    	private Hashtable paramNames;
    	private boolean hasParams = false;
    	private boolean needCacheEngine = false;
    	ParamCacheObj(Vector params, Hashtable paramNames){
    		setParams(params);
    		this.paramNames = paramNames == null ? new Hashtable() : paramNames;
    	}
    	private void setParams(Vector params){
    		if(params == null){
    			this.params = new Vector();
    		}else{
    			if(!needCacheEngine){
	    			for(int i = 0; i < params.size(); i++){
	        			ParamDesc param = (ParamDesc) params.get(i);
	        			if(param.IsParameters() || param.isReferedBy()){
	        				needCacheEngine = true;
	        				break;
	        			}
	        		}
    			}
	        	this.params = needCacheEngine ? params : copyParamDescs(params);
    		}
    		hasParams = this.params.size() > 0;
    	}
    	
    	public String toString(){
    		return "ParamCacheObj(hasParams="+hasParams+", needCacheEngine="+needCacheEngine+")";
    	}
    }
    
    private ParamCacheObj getParamCache(Set key){
    	return (ParamCacheObj) paramCaches.get(key);
    }
    private void putParamCache(Set key, ParamCacheObj params){
    	ServiceLogger.logDebug(6600268, new Object[]{engineId, key, params}, 6);
    	paramCaches.put(key, params);
    	if(!params.needCacheEngine && (enginesByStatus.size() > 1 || !hasParamRefs) ){
    		removeEngine(key);
    	}
    }
    private static int normalizeParamMode(int mode) {
        int result = 2;

        switch (mode) {
        case 0:
            result = 0;
            break;
        case 1:
            result = 1;
            break;
        case 2:
            result = 2;
            break;
        }
        return result;
    }
    private boolean hasParamRefs = false;
    private static Vector copyParamDescs(Vector params) {
        Vector result = null;
        if (params != null) {
            result = new Vector();
            for (int i = 0; i < params.size(); ++i)
                result.add(((ParamDesc) params.elementAt(i)).clone());
        }
        return result;
    }
	private HashMap burstingParams(JREngine engine, ReportInfo reportInfo) throws Exception {
         HashMap result = null;
         BurstingSchema[] burstingSchemas = reportInfo.getBurstingSchemas();
         if (burstingSchemas != null) {
             result = new HashMap();
             for (int i = 0; i < burstingSchemas.length; ++i) {                 
                 ParamDesc[] params = burstingSchemaParams(engine, burstingSchemas[i]);
                 result.put(burstingSchemas[i].getName(), params);
             }
         }
         return result;
     }
	private ParamDesc[] burstingSchemaParams(JREngine engine, BurstingSchema burstingSchema) throws Exception {
         ParamDesc[] result = null;
         
         if (burstingSchema != null) {
             String pDatasource = burstingSchema.getBurstingRecipientSchema().getDatasourceName();
             String pQueryName = burstingSchema.getBurstingRecipientSchema().getQueryName();
             result = engine.getEngineTools().getQueryParams(pDatasource, pQueryName);
             if(!hasParamRefs && result != null) {
                 for (int i = 0; i < result.length; ++i) {
                     if (result[i].IsParameters() || result[i].isReferedBy()) {
                         hasParamRefs = true;
                         break;
                     }
                 }
             }
         }
         
         return result;
     }

	public Vector getParamInfoByValueForRecipient(String reportName, String paramName, String paramValue) throws RptServerException {
         Vector jrparams = null;
         ParamDesc[] params = null;
         try {
             ReportInfo rptInfo = null;
             for (int i = 0; i < this.reports.size(); ++i) {
                 ReportInfo currInfo = (ReportInfo) this.reports.get(i);
                 if (currInfo.getRptName().equals(reportName)) {
                     rptInfo = currInfo;
                     break;
                 }
             }    
             params = this.getParamDescByValueForRecipient(
                 rptInfo.getBurstingSchemas()[0], //Get the first bursting schema.
                 paramName, paramValue);                 
             
         } catch (Exception e) {
             ServiceLogger.logError(e);
             throw new RptServerException(e);
         }
         
         if (params != null) {
             jrparams = new Vector(params.length);
             for (int i = 0; i < params.length; ++i) {
                 jrparams.addElement(new JRParamInfo(params[i]));
             }
         }
         
         return jrparams;
     }
	public ParamDesc[] getParamDescByValueForRecipient(
			BurstingSchema burstingSchema, String paramName,
			String paramValue) throws Exception {
		JREngine engine = getEngine(defaultEngineKey);
        ParamDesc[] output = null;
        
        if (burstingSchema != null) {
            ParamDesc[] params = null;
            String pDatasource = burstingSchema.getBurstingRecipientSchema().getDatasourceName();
            String pQueryName = burstingSchema.getBurstingRecipientSchema().getQueryName();
            if(engine != null){
	            EngineTools engineTools = engine.getEngineTools();
	            params = engineTools.getQueryParams(pDatasource, pQueryName);
	            output = engineTools.ParamValueChanged(paramName, paramValue, params);
            }else{
            	ServiceLogger.logError(3600228, new Object[]{burstingSchema.getName(), paramName, paramValue, engineId}, 3);
            }
        }	
        return output;
	}
	
	public Vector getParamDescs(int resultType, String exp, String sheetName, String calcedPrompt, boolean override) throws Exception{
		Vector params;
        Object exception = null;
        Set status = getStatus(resultType);
        JREngine engine = getEngine(status);
        if( sheetName == null || sheetName.length() == 0 )
        	params = engine.getReportParams(resultType, !override);
        else
        	params = engine.getReportParams(exp, sheetName, calcedPrompt, override);
        if( sheetName == null || sheetName.length() == 0)
        	ServiceLogger.logDebug(6600270, new Object[]{engineId, status, sheetName, calcedPrompt, new Boolean(override), params}, 6);
        else ServiceLogger.logDebug(6600271, new Object[]{engineId, status, sheetName, calcedPrompt, new Boolean(override), params}, 6);
        ParamCacheObj paramCache = new ParamCacheObj(params, null);
        params = paramCache.params;
        if(!paramCache.needCacheEngine){
        	getParamDescs(resultType);//if not need cached engine, cache the param descs of this result type.
        }
        return params;
	}
    public Vector getParamDescs(int resultType) throws Exception{
        Vector params = null;
        Set status = getStatus(resultType);
        ParamCacheObj paramCache = getParamCache(status);
        if(paramCache == null){
            JREngine engine = getEngine(status);
            params = engine.getReportParams(resultType, false);            
            ServiceLogger.logDebug(6600272, new Object[]{engineId, status, params}, 6);
            Hashtable paramNames = null;
            if(params.size() > 0){
                paramNames = engine.getReportParamNames(normalizeParamMode(resultType));
                ServiceLogger.logDebug(6600273, new Object[]{engineId, status, paramNames}, 6);
            }
            paramCache = new ParamCacheObj(params, paramNames);
            this.putParamCache(status, paramCache);
        }        
        return paramCache.params;
    }
    
    public Vector getParamDescs(Vector selectParams) throws Exception{
        Vector params = null;
        Set status = getStatus(selectParams);
        ParamCacheObj paramCache = getParamCache(status);
        if(paramCache == null){
            JREngine engine = getEngine(status);
            params = engine.getReportParams(selectParams, false);
            ServiceLogger.logDebug(6600274, new Object[]{engineId, selectParams, params}, 6);
            paramCache = new ParamCacheObj(params, null);
            this.putParamCache(status, paramCache);
        }        
        return paramCache.params;
    }
    
    public Vector paramValueChanged(int resultType, String paramName, Object paramValue) throws Exception{
    	Set status = getStatus(resultType);
    	ParamCacheObj paramCache = getParamCache(status);
        if(paramCache == null){
        	ServiceLogger.logDebug(4600275, new Object[]{engineId, status}, 6);
        	this.getParamDescs(resultType);
        	paramCache = getParamCache(status);
        }
        if(paramName != null && paramName.length() > 0){
	        JREngine engine = this.getEngine(status);
	        Vector params;
	        if(paramValue instanceof String[]){
	            params = engine.paramValueChanged(paramName, (String[])paramValue);
	        }else{
	            params = engine.paramValueChanged(paramName, (String) paramValue);
	        }
	        ServiceLogger.logDebug(6600276, new Object[]{engineId, status, paramName, paramValue, params}, 6);
	        paramCache.setParams(params);
        }else{
            ServiceLogger.logDebug(4600277, new Object[]{engineId, status}, 6);
        }
        return paramCache.params;
    }
    public Vector paramValueChanged(Vector selectParams, String paramName, Object paramValue) throws Exception{
    	Set status = getStatus(selectParams);
    	ParamCacheObj paramCache = getParamCache(status);
        if(paramCache == null){
        	ServiceLogger.logDebug(4600275, new Object[]{engineId, selectParams}, 6);
        	this.getParamDescs(selectParams);
        	paramCache = getParamCache(status);
        }
        if(paramName != null && paramName.length() > 0){
	        JREngine engine = this.getEngine(status);
	        Vector params;
	        if(paramValue instanceof String[]){
	            params = engine.paramValueChanged(paramName, (String[])paramValue);
	        }else{
	            params = engine.paramValueChanged(paramName, (String) paramValue);
	        }
	        ServiceLogger.logDebug(6600276, new Object[]{engineId, status, paramName, paramValue, params}, 6);
	        paramCache.setParams(params);
        }else{
        	ServiceLogger.logDebug(4600277, new Object[]{engineId, status}, 6);
        }
        return paramCache.params;
    }
	
	public Hashtable getReportParamNames(int resultType) throws Exception{
		Set status = getStatus(resultType);
    	ParamCacheObj paramCache = getParamCache(status);
        if(paramCache == null){
        	this.getParamDescs(resultType);
        	paramCache = getParamCache(status);
        }
		return paramCache.paramNames;
	}
	
	private void validateParameter(int resultType, Properties props, TaskListener taskListener, JRServerInfo jrsInfo) throws InvalidParameterException, Exception{
        ServiceLogger.logDebug(6600250, new Object []{this.engineId, String.valueOf(resultType), taskListener, jrsInfo}, 6);
        if(jrsInfo == null){
            Object obj = props.get("jrs.schd_props");
            Properties sp = new Properties();
            if (obj instanceof String) {
                sp = CSUtil.parseQuery((String) obj);
            } else if (obj instanceof Properties) {
                sp.putAll((Properties) obj);
            }
            
            jrsInfo = new JRServerInfo(sp);
            
            if (props.get("jrs.request_url") != null) {
                jrsInfo.setRequestURL(props.getProperty("jrs.request_url"));
            }
            
            if (props.get("jrs.remote_addr") != null) {
                jrsInfo.setRemoteAddr(props.getProperty("jrs.remote_addr"));
            }
        }
        
        Locale locale = Locale.getDefault();
        if(CSUtil.getBoolean(props.getProperty("jrs.enable_nls"), false)){
            String language = props.getProperty("jrs.rpt_language");
            String country = props.getProperty("jrs.rpt_country");
            if(language != null){
                if(country != null){
                    locale = new Locale(language, country);
                }else{
                    locale = ServerUtil.getLocale(language);
                }
            }
        }
        Properties paramProps = buildParamProperties(props, jrsInfo);
        Vector rootParamDescs = append(resultType, getParamDescs(resultType), paramProps, locale);
        Vector orderedNames = collectRootNames(rootParamDescs);
        Hashtable allParamNames = getReportParamNames(resultType);
        if (allParamNames != null && allParamNames.size() > 0) {
            allParamNames = (Hashtable) allParamNames.clone();
            Vector sheetNames = JRTUtil.parseSheetNames(props);
            if(sheetNames.size() > 0){
                allParamNames.keySet().retainAll(sheetNames);
            }else{
            	if(8 == CSUtil.parseInt(props.getProperty("jrs.result_type"), 0)){
            		Vector rptInfos = (Vector) this.reportInfoArray[9];
            		JRReportSheetInfo rptInfo;
            		for(int i = 0; i < rptInfos.size(); i++){
            			rptInfo = (JRReportSheetInfo) rptInfos.get(i);
            			if(rptInfo.isBurstingReport()){
            				allParamNames.remove(rptInfo.getName());
            			}
            		}
            	}else{
            		sheetNames.add(((JRReportSheetInfo)this.reportInfoArray[8]).getName());
            		allParamNames.keySet().retainAll(sheetNames);
            	}
            }
            Vector params = new Vector();
            Iterator valueIter = allParamNames.values().iterator();
            while(valueIter.hasNext()){
                params.addAll((Vector) valueIter.next());
            }
            orderedNames.retainAll(params);
        }
        if (rootParamDescs == null || rootParamDescs.size() == 0 || orderedNames.size() == 0) {
            ServiceLogger.logDebug(6600279, new Object[]{this.engineId, String.valueOf(resultType), rootParamDescs}, 6);
            return;
        }
        
        Vector validatedParamDescs = new Vector();
        InvalidParamsException invalidDueToOutOfRanges = null;
        Map nameIndex = indexByName(rootParamDescs);
        for (int i = 0; i < orderedNames.size(); ++i) {
            // For each root, follow the refered chain to get default value or original value of sub parameters.
            // Looply, Get range values of sub paramter from new engine.
            String name = (String) orderedNames.get(i);
            ParamDesc rootDesc = (ParamDesc) nameIndex.get(name);
            String prompt = rootDesc.getPrompt();
            if (prompt == null || prompt.length() == 0) {
                prompt = name;
            }
            String errPrefix = "Parameter \"" + name + "\", ";

            Object value = null;
            boolean choose = false;
            try {
                value = resolveParamValue(rootDesc, paramProps, props, locale);
                choose = checkValueRange(rootDesc, value, locale);
            } catch (InvalidParameterException e) {
                invalidDueToOutOfRanges = new InvalidParamsException(invalidDueToOutOfRanges, errPrefix + e.getMessage());
                continue;
            }

            try {
                if (!choose) {
                    nameIndex = refreshReferedMap(rootDesc, value, resultType, locale, nameIndex);
                }
            } catch (InvalidParameterException e) {
                invalidDueToOutOfRanges = new InvalidParamsException(invalidDueToOutOfRanges, errPrefix + e.getMessage());
                break;
            }
            ParamDesc validatedRootDesc = (ParamDesc) rootDesc.clone();
            try {
                applyValue(validatedRootDesc, value, locale);
            } catch (InvalidParameterException e) {
                invalidDueToOutOfRanges = new InvalidParamsException(invalidDueToOutOfRanges, errPrefix + e.getMessage());
                continue;
            }
            validatedParamDescs.add(validatedRootDesc);
        }

        if (invalidDueToOutOfRanges != null) {
            throw invalidDueToOutOfRanges;
        }
        boolean has_task_listener = CSUtil.getBoolean(props.getProperty("jrs.has_task_listener"), false);
        String task_listener_class = props.getProperty("jrs.task_listener_class");
        if (taskListener == null && has_task_listener && task_listener_class != null && task_listener_class.trim().length() > 0) {
            taskListener = (TaskListener) Class.forName(task_listener_class.trim()).newInstance();
            ServiceLogger.logDebug(6600251, new Object[]{taskListener}, 6);
        }
        if (taskListener != null) { // Give a chance to the listener do customized checking.
            jrsInfo.setParamDescs(validatedParamDescs);
            try {
                taskListener.validateParameter(jrsInfo);
            } catch (NoSuchMethodError e) {
                ServiceLogger.logError(e, 3);
            } catch (AbstractMethodError e) {
                ServiceLogger.logError(e, 3);
            } catch (TaskListenerException e) {
                throw new InvalidParameterException(e.getMessage());
            }
        }

    
    }
	private class InvalidParamsException extends InvalidParameterException{
		private InvalidParamsException previous;
		private InvalidParamsException(InvalidParamsException previous, String message){
			super(message);
			this.previous = previous;
		}
		public String getMessage() {
			if(previous != null){
				return previous.getMessage() + "\n\n" + super.getMessage();
			}else{
				return super.getMessage();
			}
		}
	}
    private Properties buildParamProperties(Properties props, JRServerInfo jrsInfo) throws GenerateParameterException {
        Properties paramProperties = new Properties();
        if (props.containsKey("jrs.param_file")) {
            Map paramFileValues = JRTUtil.readParamFile(props.getProperty("jrs.param_file"));
            Set paramNames = paramFileValues.keySet();
            Iterator nameItor = paramNames.iterator();
            String tmpName;
            List paramValList;
            String[] paramValArray;
            while (nameItor.hasNext()) {
                tmpName = (String) (nameItor.next());
                paramValList = (List) (paramFileValues.get(tmpName));
                if (paramValList.size() == 1) {
                    paramProperties.put("jrs.param$" + tmpName, paramValList.get(0));
                } else {
                    paramValArray = new String[paramValList.size()];
                    paramValArray = (String[]) paramValList.toArray(paramValArray);
                    paramProperties.put("jrs.param$" + tmpName, paramValArray);
                }
            }
        }
        
        String pvalues = props.getProperty("jrs.param_values");
        if (pvalues != null) {
            Properties paramValues = ParameterManager.convertParamValuesToProp(pvalues);
            Object[] keys = paramValues.keySet().toArray();
            for (int i = 0; i < keys.length; ++i) {
                String key = keys[i].toString();
                paramProperties.setProperty("jrs.param$" + key, paramValues.getProperty(key));
                
            }
        }
        paramProperties.putAll(props);
        
        paramProperties = ParameterManager.generateParameterValue(paramProperties, jrsInfo);
        return paramProperties;
    }
    
    private Vector append(int resultType, Vector paramDescs, Properties paramProperties, Locale locale) throws Exception {
    	if(paramDescs==null){
    		return paramDescs;
    	}
    	List refedUsedValueParams = new ArrayList();
        for (int i = 0; i < paramDescs.size(); ++i) {
            ParamDesc pd = (ParamDesc) (paramDescs.get(i));
            String name = pd.getName();
            String value = paramProperties.getProperty("jrs.param$"+name);
            if (pd.IsParameters() && value != null && value.length() > 0 && !value.equals(pd.getDisplayValue(pd.getValue(), locale)) && !refedUsedValueParams.contains(name)) {
                refedUsedValueParams.add(name);
                paramDescs = this.paramValueChanged(resultType, name, value);
                i = 0;
            }
        }
        return paramDescs;
    }
    private Map refreshReferedMap(ParamDesc rootDesc, Object value, int resultType, Locale locale, Map nameIndex) throws Exception{
        Map result = nameIndex;
        if(rootDesc.isReferedBy()){
            boolean changed; 
            if(rootDesc.isMultipleValue()) {
            	List val = value!=null?Arrays.asList((String[])value):null;
            	String[] defval = rootDesc.isAllSelected()?new String[]{"\u0007"}:rootDesc.getMultiDisplayValue((fArray) (Object) rootDesc.getValue(), locale);
            	List dv = defval!=null?Arrays.asList(defval):null;
            	changed = ((val!=null)&&((dv==null)||(!val.containsAll(dv))||(!dv.containsAll(val))));
            }else{
            	String oldValue = rootDesc.getDisplayValue(rootDesc.getValue(), locale);
            	changed = value != null && !value.equals(oldValue);	
            }
            if(changed){
                Vector referedParams = paramValueChanged(resultType, rootDesc.getName(), value);
                result = indexByName(referedParams);
            }
        }
        return result;
    }
    private static Map indexByName(Vector params){
        Map result = new Hashtable();
        ParamDesc tmpDesc;
        if(params != null){
            for (int j = 0; j < params.size(); ++j) {
                tmpDesc = (ParamDesc) (params.get(j));
                result.put(tmpDesc.getName(), tmpDesc);
            }
        }
        return result;
    }
    private void collectReferedNames(ParamDesc rootDesc, Vector result){
        if(!result.contains(rootDesc.getName())){
        	result.add(rootDesc.getName());
        }
        Vector children;
        ParamDesc child;
        children = rootDesc.getReferedBy();
        if(rootDesc.isReferedBy()){
	        for (int i = 0; i < children.size(); ++i) {
	            child = (ParamDesc) (children.get(i));
	            if (result.containsAll(child.getImportParams())) {
	                collectReferedNames(child, result);
	            }
	        }
        }
    }
    private Vector collectRootNames(Vector paramDescs) {
        Vector orderedNames = new Vector();
        ParamDesc pd;
        if (paramDescs != null) {
            for (int i = 0; i < paramDescs.size(); ++i) {
                pd = (ParamDesc) paramDescs.get(i);
                if (!pd.isReferOther()) {
                    collectReferedNames(pd, orderedNames);
                }
            }
        }
        return orderedNames;
    }
    private Object resolveParamValue(ParamDesc rootDesc, Properties appliedProps, Properties originProps, Locale locale) throws InvalidParameterException{
        Object value = appliedProps.get("jrs.param$" + rootDesc.getName());
        String paramType = rootDesc.getType();
        boolean isDateType = paramType.equals("Date") || paramType.equals("DateTime") || paramType.equals("Time");
        String expression = appliedProps.getProperty("jrs.param.exp$" + rootDesc.getName());
        if(expression != null){
            if(value != null){
                String exceptedValue;
                if(value instanceof String[]){
                    exceptedValue = Arrays.asList((String[])value).toString();
                }else{
                    exceptedValue = "["+value.toString()+"]";
                }
                throw new InvalidParameterException("The expression \""+expression+"\" conflict with the parameter value "+exceptedValue+".");
            }
            
            if(rootDesc.isColumn() || rootDesc.isCascading() || rootDesc.isMultipleValue()){
                throw new InvalidParameterException("Not support expression function.");
            }
            String patternKey = "jrs.param.pattern$"+rootDesc.getName();
            String pattern = appliedProps.getProperty(patternKey);
            if(pattern == null || pattern.length() == 0){
                pattern = rootDesc.getFormat();
                if(isDateType && (pattern == null || pattern.length() == 0)){
                    pattern = rootDesc.getDefaultDateFormat(locale);
                }
                if(pattern != null){
                    originProps.put(patternKey, pattern);
                }
            }
            try {
                FormulaContainerImpl container = new FormulaContainerImpl();
                container.parseFormulaByExp(expression);
                
                DbValue dbValue = container.executeFormulaByExp(expression);
                if(dbValue != null){
                    if(!dbValue.isNull() && isDateType && (Object) dbValue instanceof DbDateTime){
                        value = new SimpleDateFormat(pattern, locale).format(new Date(((DbDateTime) (Object) dbValue).value));
                    }else{
                        value = dbValue.toString();
                    }
                }
                if(value == null || (dbValue!=null && dbValue.isNull())){
                    throw new InvalidParameterException("Invalid expression \""+expression+"\": return value is null.");
                }
            } catch (Throwable e) {                    
                ServiceLogger.logError(e, 3);
                throw new InvalidParameterException("Invlaid expression \""+expression+".");
            }
        } 
        
        if(rootDesc.isMultipleValue()) {
            String rd[] = null;
            if(value instanceof String[]){
                rd = (String[]) value;
            }else if(value instanceof String){
                rd = new String[]{(String)value};
            }
            value = rd;
        }else if(value instanceof String[]){
            String rd[] = (String[]) value;
            value = rd.length == 1? rd[0]: null;
        }
        return value;
    }
    private boolean checkValueRange(ParamDesc rootDesc, Object origin, Locale locale) throws InvalidParameterException{
        boolean choose = false;
        boolean tmpAllSelect = rootDesc.isAllSelected();
        try {
        	rootDesc.setAllSelected(false);
	        if (rootDesc.isMultipleValue()) {
	            String[] rd = (String[]) origin;
	            if(rd == null || rd.length == 0){
	                throw new InvalidParameterException("Multiple value parameter can't be null or empty.");
	            }else if(rd.length == 1 && "\u0007".equals(rd[0])){
	                if(!rootDesc.isAllowAll()){
	                    ServiceLogger.logDebug(6600254, new Object[]{rootDesc.getName()}, 6);
	                    throw new InvalidParameterException("Not allow ALL value.");
	                }
	            }else{
	                String[] values = rootDesc.detectInvalidValues(rd, locale);
	                List outOfRanges = null;
	                if(values != null && values.length > 0 && rootDesc.getWhenOutOfRange() == 3){
	                    outOfRanges= Arrays.asList(values);
	                    if (rootDesc.getWhenOutOfRange() == 3){
	                    	ServiceLogger.logDebug(6600255, new Object[]{rootDesc.getName(), outOfRanges}, 6);
	                        throw new InvalidParameterException("Value "+outOfRanges+" is not in the list of available values.");
	                    }else if(rootDesc.getWhenOutOfRange() == 2){
	                        choose = true;
	                    }
	                }
	            }
	        } else if (origin != null && ((String) origin).length() > 0 && !rootDesc.IsParameters() && !rootDesc.getType().equals("Boolean")) {
	        	String[] values = rootDesc.detectInvalidValues(new String[]{(String) origin}, locale);
	            if(values != null && values.length > 0){
	                if(rootDesc.getWhenOutOfRange() == 3){
	                	ServiceLogger.logDebug(6600252, new Object[]{rootDesc.getName(), origin}, 6);
	                    throw new InvalidParameterException("Value ["+origin+"] is not in the list of available values.");
	                }else if(rootDesc.getWhenOutOfRange() == 2){
	                    choose = true;
	                }
	            }
	        }
        }
        finally {
        	rootDesc.setAllSelected(tmpAllSelect);
        }
        return choose;
    }
    private void applyValue(ParamDesc rootDesc, Object value, Locale locale) throws InvalidParameterException{
        if(value == null){
            return;
        }
        rootDesc.setAllSelected(false);
        if (rootDesc.isMultipleValue()) {
            String[] rd = (String[]) value;
            if(rd.length == 1 && "\u0007".equals(rd[0])){
                rootDesc.setAllSelected(true);
            }else{
                rootDesc.setValue(rd, locale);
            }
        } else{
            rootDesc.setValue((String) value, locale);
        }
    }
}
