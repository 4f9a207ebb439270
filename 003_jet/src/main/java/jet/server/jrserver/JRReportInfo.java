/*
 * Serves the metadata of one report: its sheets, parameters, style groups, languages, data sources
 * and referenced files. Nearly all of it is pulled lazily from a ReportInfoCache and then kept in
 * fields. loadInfo fetches the general info array once, loadParamInfos fills one parameter slot
 * per order index, and loadRptFiles resolves the referenced resources once. getCache finds the
 * cache by engine id; when no id is known, it builds one from the report coordinates and records
 * its id for later calls. Most overloads that take a pageType or order ignore it, apart from the
 * parameter methods. Failures are wrapped in RptServerException, mostly after being logged.
 */
package jet.server.jrserver;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRServerEnv;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.util.RefResource;

public class JRReportInfo implements ReportInfo
{
	private String reportPath = null;
	private String catalogPath = null;
	private String reportFile = null;
	private int catalogVersion = -1;
	/**
	 * A version of -1 means unversioned; getBooleanColumns, getCache callers and loadRptFiles pick
	 * the unversioned lookup in that case.
	 */
	private int reportVersion = -1;
	/**
	 * Passed to ReportInfoCache.getReportInfoCache only when getCache has to create a cache from
	 * the report coordinates.
	 */
	private Hashtable booleanNames = null;
	private JRServerEnv engine = null;
	/**
	 * Null until getCache creates a cache or loadInfo unpacks slot 0 of the cache info; once set,
	 * getCurrentCache looks the cache up by this id.
	 */
	private String engineId = null;
	private Vector reportSheetInfos = null;
	/**
	 * Three slots indexed by parameter order, kept parallel with reportParamFlags and
	 * sheetParamNames; an order outside 0..2 makes loadParamInfos throw RptServerException.
	 */
	private Vector[] paramInfosByIndex = null;
	private Vector availableGroupFields = null;
	private Vector orderOfParams = null;
	private Vector booleanColumns = null;
	private Vector availableLanguages = null;
	private Vector styleGroupInfos = null;
	private boolean pageSecurity = false;
	private boolean exportDhtml = false;
	private String defaultStyleGroup = null;
	private Boolean[] reportParamFlags = null;
	private Map[] sheetParamNames = null;
	private ReportSheetInfo currentSheet = null;
	/**
	 * Set only after every field from the cache array is unpacked, so a failed load is retried on
	 * the next getter call.
	 */
	private boolean infoLoaded = false;

	//Report Files
	private Vector reportImageFiles = null;
	private Vector reportFontFiles = null;
	private Vector reportSubreports = null;
	private boolean rptFilesLoaded = false;
	
	private String[] allDataSources = null;

	/**
	 * Unversioned form: both versions stay -1 and booleanNames stays null.
	 */
	public JRReportInfo(String reportPath, String catPath, String reportFile,JRServerEnv engine)
	{
		this.reportPath = reportPath;
		this.catalogPath = catPath;
		this.reportFile = reportFile;
		this.engine = engine;
	}

	public JRReportInfo(String reportPath, String catPath, int catalogVersion, String reportFile, int reportVersion,JRServerEnv engine)
	{
		this.reportPath = reportPath;
		this.catalogPath = catPath;
		this.reportFile = reportFile;
		this.engine = engine;
		this.catalogVersion = catalogVersion;
		this.reportVersion = reportVersion;
	}
	public JRReportInfo(String reportPath, String catPath, int catalogVersion, String reportFile, int reportVersion, Hashtable booleanNames,JRServerEnv engine)
	{
		this.reportPath = reportPath;
		this.catalogPath = catPath;
		this.reportFile = reportFile;
		this.engine = engine;
		this.catalogVersion = catalogVersion;
		this.reportVersion = reportVersion;
		this.booleanNames = booleanNames;
	}
	public Vector getReportSheetInfos() throws RptServerException
	{
		loadInfo();
		return reportSheetInfos;
	}

	/**
	 * pageType is not used; the result is the same Vector as the no-argument form.
	 */
	public Vector getReportSheetInfos(int pageType) throws RptServerException
	{
		loadInfo();
		return reportSheetInfos;
	}

	/**
	 * Order 2 is the default used throughout, the same as in hasReportParam() and
	 * getParamInfosByParam without an order.
	 */
	public Vector getParamInfos() throws RptServerException
	{
		loadParamInfos(2);
		return paramInfosByIndex[2];
	}

	public Vector getParamInfos(int order) throws RptServerException
	{
		loadParamInfos(order);
		return paramInfosByIndex[order];
	}

	public Vector getStyleGroupInfos() throws RptServerException
	{
		loadInfo();
		return styleGroupInfos;
	}

	public Vector getStyleGroupInfos(int pageType) throws RptServerException
	{
		loadInfo();
		return styleGroupInfos;
	}

	public Vector getAvailableGroupFields() throws RptServerException
	{
		loadInfo();
		return availableGroupFields;
	}

	public Vector getOrderOfParams() throws RptServerException
	{
		loadInfo();
		return orderOfParams;
	}

	public Vector getOrderOfParams(int pageType) throws RptServerException
	{
		loadInfo();
		return orderOfParams;
	}

	/**
	 * Loaded separately from loadInfo, straight through JRTUtil. A null answer is replaced by an
	 * empty Vector so the lookup is not repeated, while a failure leaves the field null and the
	 * next call tries again.
	 */
	public Vector getBooleanColumns() throws RptServerException
	{
		if (booleanColumns == null)
		{
			try
			{
				if (catalogVersion==-1)
					booleanColumns = JRTUtil.getBooleanNames(reportPath, catalogPath, reportFile, engine);
				else
					booleanColumns = JRTUtil.getBooleanNames(reportPath, catalogPath, catalogVersion, reportFile, reportVersion, engine);
			}
			catch (Throwable e)
			{
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			}
			if (booleanColumns == null)
				booleanColumns = new Vector(0);
		}

		return booleanColumns;

	}

	public Vector getAvailableLanguages() throws RptServerException
	{
		loadInfo();
		return availableLanguages;
	}

	public Vector getAvailableLanguages(int pageType) throws RptServerException
	{
		loadInfo();
		return availableLanguages;
	}

	public Vector getParamInfosByParam(String name, String value, String engineId) throws RptServerException
	{
		return getParamInfosByParam(name,value,engineId,2);
	}
	
	/**
	 * A null engineId falls back to this object's id, and if that is also null, getCache builds a
	 * cache from the report coordinates. The converted list is returned fresh each time and is not
	 * stored in paramInfosByIndex.
	 */
	public Vector getParamInfosByParam(String name, String value, String engineId,int order) throws RptServerException
	{
		try
		{
			ReportInfoCache cache = getCache(engineId == null ? this.engineId : engineId);
			Vector paramDescs = cache.getParamDescs(order,reportPath, name, value,false);
			return toParamInfos(paramDescs);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public Vector getParamInfosByValue(String name, String value, String engineId) throws RptServerException
	{
		return getParamInfosByValue(name,value,engineId,2);
	}
	/**
	 * Unlike getParamInfosByParam, there is no fallback to this object's id; a null or empty id
	 * makes getCache resolve the cache from the report coordinates instead.
	 */
	public Vector getParamInfosByValue(String name, String value, String engineId, int order) throws RptServerException
	{
		try
		{
			ReportInfoCache cache = getCache(engineId);
			Vector paramDescs = cache.paramValueChanged(order,name, value);
			return toParamInfos(paramDescs);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Same flow as the single-value form, with several selected values passed to the cache.
	 */
	public Vector getParamInfosByValue(String name, String[] value,String engineId, int order) throws RptServerException
	{
		try
		{
			ReportInfoCache cache = getCache(engineId);
			Vector paramDescs = cache.paramValueChanged(order,name, value);
			return toParamInfos(paramDescs);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public boolean hasReportParam() throws RptServerException
	{
		return hasReportParam(2);
	}

	public ReportSheetInfo getCurrentReportSheet() throws RptServerException {
		loadInfo();
		return currentSheet;
	}

	public ReportSheetInfo getCurrentReportSheet(int order) throws RptServerException {
		loadInfo();
		return currentSheet;
	}

	public String getParamEngineId() throws RptServerException {
		loadInfo();
		return engineId;
	}
	
	public String getParamEngineId(int order) throws RptServerException {
		loadInfo();
		return engineId;
	}

	/**
	 * Only the shared cache entry is removed; this object's engineId and loaded fields are left
	 * unchanged.
	 */
	public void removeParamEngineById(String engineId) throws RptServerException
	{
		try
		{
			ReportInfoCache.removeCacheInfoByEngineId(engineId);
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	private ReportInfoCache getCurrentCache() throws RptServerException {
		return getCache(engineId);
	}

	/**
	 * Has a side effect: a reportFile not starting with "/" is rewritten in place relative to the
	 * catalog's folder, e.g. catalog "/a/b/x.cat" and report "r.cls" give "/a/b/r.cls".
	 * loadRptFiles and validateParameter later see that rewritten value. A cache built from
	 * coordinates stores its id in this.engineId. Errors are wrapped without logging.
	 */
	private ReportInfoCache getCache(String engineId) throws RptServerException {
		try {
			if (reportFile!=null && !reportFile.startsWith("/") && catalogPath != null){
				int index = catalogPath.lastIndexOf("/");
				reportFile = catalogPath.substring(0,index+1) + reportFile;
			}
			if (engineId == null || engineId.length() <= 0) {
				ReportInfoCache cache = ReportInfoCache.getReportInfoCache(reportPath, catalogPath, catalogVersion, reportFile, reportVersion, engine,booleanNames);
				this.engineId = cache.getEngineID();
				return cache;
			} else {
				return ReportInfoCache.getReportInfoCache(engineId);
			}
		} catch(Exception ex) {
			throw new RptServerException(ex);
		}
	}

	/**
	 * The cache returns a positional array. Slot 0 is the engine id, slots 1–3 are group fields,
	 * parameter order and languages, slot 4 is page security, slot 5 is style groups, slot 6 is
	 * DHTML export, slot 7 is the default style group, slot 8 is the current sheet, slot 9 is all
	 * sheets and slot 10 is data sources. The casts below depend on that order.
	 */
	private void loadInfo() throws RptServerException
	{
		if (!infoLoaded)
		{
			Object[] ret =null;

			try
			{
				ReportInfoCache cache = getCurrentCache();
				ret = cache.getReportInfo();

			}
			catch (Exception e)
			{
				ServiceLogger.logError(e);
				throw new RptServerException(e);
			}

			// Replaces any engine id set by getCache with the one reported by the cache.
			engineId = (String) ret[0];
			availableGroupFields = (Vector) ret[1];
			orderOfParams = (Vector) ret[2];
			availableLanguages = (Vector) ret[3];
			pageSecurity = ((Boolean) ret[4]).booleanValue();
			styleGroupInfos = (Vector) ret[5];
			exportDhtml = ((Boolean) ret[6]).booleanValue();
			defaultStyleGroup = (String) ret[7];
			currentSheet = (ReportSheetInfo) ret[8];
			reportSheetInfos = (Vector) ret[9];
			allDataSources = (String[])ret[10];

			infoLoaded = true;
		}
	}

	/**
	 * The three parallel arrays are allocated together on first use, and each order slot is filled
	 * at most once. The flag for a slot becomes TRUE when the converted list has at least one
	 * parameter.
	 */
	private void loadParamInfos(int order) throws RptServerException
	{
		try
		{
			if (paramInfosByIndex == null){
				paramInfosByIndex = new Vector[3];
				reportParamFlags = new Boolean[3];
				sheetParamNames = new Hashtable[3];
			}

			if (paramInfosByIndex[order] == null)
			{
				ReportInfoCache cache = getCurrentCache();
				Vector paramDescs = cache.getParamDescs(order);
				sheetParamNames[order] = cache.getReportParamNames(order);
				Vector tempParamInfos = toParamInfos(paramDescs);
	
				paramInfosByIndex[order] = tempParamInfos;
				reportParamFlags[order] = (tempParamInfos.size() > 0)?Boolean.TRUE:Boolean.FALSE;
			}

		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	/**
	 * Wraps each ParamDesc in a JRParamInfo and keeps their order; a null input gives an empty
	 * Vector, so callers never receive null.
	 */
	private static Vector toParamInfos(Vector paramDescs)
	{
		Vector result = new Vector();
		if (paramDescs != null)
		{
			for (int i = 0; i < paramDescs.size(); i++){
				result.add(new JRParamInfo((ParamDesc) paramDescs.get(i)));
			}
			
		}

		return result;
	}

	public boolean hasPageSecurity() throws RptServerException
	{
		loadInfo();
		return pageSecurity;
	}

	public boolean hasPageSecurity(int pageType) throws RptServerException
	{
		loadInfo();
		return pageSecurity;
	}

	public boolean canExportDHTMLResult() throws RptServerException
	{
		loadInfo();
		return exportDhtml;
	}
	
	public boolean canExportDHTMLResult(int order) throws RptServerException
	{
		loadInfo();
		return exportDhtml;
	}

	public String getDefaultStyleGroupName() throws RptServerException
	{
		loadInfo();
		return defaultStyleGroup;
	}
	
	public String getDefaultStyleGroupName(int pageType) throws RptServerException
	{
		loadInfo();
		return defaultStyleGroup;
	}
	
	/**
	 * Resolves the report's real path through the engine, using the versioned call when
	 * reportVersion is not -1. It swaps in CSUtil's standard name when one exists, then reads the
	 * referenced files. In that array, slot 0 is subreports, slot 1 is images and slot 2 is fonts.
	 * It uses reportFile as currently stored, which getCache or validateParameter may already have
	 * made catalog-relative.
	 */
	private void loadRptFiles() throws RptServerException{
		if (!rptFilesLoaded){
			Vector rptFiles[] = null;
			try{
				if (reportFile!=null && reportFile.length()>0){
					String rptPath = null;
					if (reportVersion==-1)
						rptPath = engine.getRealPath(reportPath,reportFile);
					else
						rptPath = engine.getRealPath(reportPath, reportFile,reportVersion);
					String stdPath = CSUtil.getStdName(rptPath);
					if (stdPath!=null)
						rptPath = stdPath;
					rptFiles = RefResource.getRptFiles(rptPath);
				}
			}catch(Exception ex){
				ServiceLogger.logError(ex);
				throw new RptServerException(ex);
			}
			// no report file means no referenced resources
			if (rptFiles != null){
				reportImageFiles = rptFiles[1];
				reportFontFiles = rptFiles[2];
				reportSubreports = rptFiles[0];
			}
			// Set even when no report file was given, so the three lists stay null for good.
			rptFilesLoaded = true;
		}
	}
	public Vector getReportImageFiles() throws RptServerException{
		loadRptFiles();
		return reportImageFiles;
	}
	public Vector getReportFontFiles() throws RptServerException{
		loadRptFiles();
		return reportFontFiles;
	}
	public Vector getReportSubreports() throws RptServerException{
		loadRptFiles();
		return reportSubreports;
	}
	public String[] getAllDataSource() throws RptServerException{
		loadInfo();
		return allDataSources;
	}

	public String[] getAllDataSource(int pageType) throws RptServerException{
		loadInfo();
		return allDataSources;
	}
	
	public boolean hasReportParam(int order) throws RptServerException
	{
		loadParamInfos(order);
		// Reads the flag that loadParamInfos set for this order; it is TRUE only when that order
		// has at least one parameter.
		return reportParamFlags[order].booleanValue();
	}
	
	public Map getSheetParamNames(int order) throws RptServerException
	{
		loadParamInfos(order);
		return sheetParamNames[order];
	}
	
	/**
	 * Not cached: every call asks JRTUtil again.
	 */
	public boolean isPortletPreferred() throws RptServerException{
		try {
			return JRTUtil.isPortletPreferred(reportPath, catalogPath, catalogVersion, reportFile, reportVersion, engine);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	/**
	 * Writes the report coordinates into the caller's Properties before delegating, so props is
	 * modified. A jrs.engine_id already present wins over this object's id. Versions are written
	 * as strings, "-1" when unversioned. An InvalidParameterException is not thrown on: its
	 * message is returned as the validation error.
	 */
	public String validateParameter(int pageType,Properties props) throws RptServerException{
		try{

			//convert the report name to a catalog-relative path if it does not begin with "/"
			if (reportFile!=null && !reportFile.startsWith("/") && catalogPath != null){
				int index = catalogPath.lastIndexOf("/");
				reportFile = catalogPath.substring(0,index+1) + reportFile;
			}

			String ueid = props.getProperty("jrs.engine_id");
			if (ueid == null){
				ueid = engineId;
				if(ueid!=null)
					props.setProperty("jrs.engine_id",engineId);
			}

			if (catalogPath!=null && catalogPath.length()>0)
				props.setProperty("jrs.catalog", catalogPath);
			props.setProperty("jrs.report", reportFile);
			props.setProperty("jrs.cat_version",String.valueOf(catalogVersion));
			props.setProperty("jrs.rpt_version",String.valueOf(reportVersion));
			
			props.setProperty("jrs.uid", reportPath);
			ReportInfoCache.validateParameter(ueid,pageType,engine,props,null,null);
		}
		catch(InvalidParameterException ipe){
			ServiceLogger.logError(ipe, 3);
			return ipe.getMessage();
		}catch(Exception ex){
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}

		return null;	//pass the test, no error.
	}

}
