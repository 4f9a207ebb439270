/*
 * Declares queries on a report's sheets, parameters, style groups, languages, data sources and
 * attached image, font and subreport files. Most queries come twice, once plain and once with an
 * int uiStyle argument. Every method declares RptServerException. Results come back as raw
 * Vectors, a raw Map or String arrays, so callers cast the elements themselves.
 */
package jet.server.api;

import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public interface ReportInfo
{
	public Vector getReportSheetInfos() throws RptServerException;

	public Vector getReportSheetInfos(int uiStyle) throws RptServerException;

	public Vector getParamInfos() throws RptServerException;

	public Vector getParamInfos(int uiStyle) throws RptServerException;

	/**
	 * The ByParam and ByValue lookups both take a parameter string, a sheet name and an engine id.
	 * One ByValue overload takes an array of sheet names instead of a single name.
	 */
	public Vector getParamInfosByParam(String paramsStr, String sheetName,
			String engineId) throws RptServerException;

	public Vector getParamInfosByParam(String paramsStr, String sheetName,
			String engineId, int uiStyle) throws RptServerException;

	public Vector getParamInfosByValue(
			String paramsStr,
			String sheetName,
			String engineId) throws RptServerException;

	public Vector getParamInfosByValue(
			String paramsStr,
			String sheetName,
			String engineId,
			int uiStyle) throws RptServerException;

	public Vector getParamInfosByValue(
			String paramsStr,
			String[] sheetNames,
			String engineId,
			int uiStyle) throws RptServerException;

	public boolean hasReportParam() throws RptServerException;

	public boolean hasReportParam(int uiStyle) throws RptServerException;
	/**
	 * getSheetParamNames is the only uiStyle query with no plain overload, and it returns a raw
	 * Map.
	 */
	public Map getSheetParamNames(int uiStyle) throws RptServerException;

	public ReportSheetInfo getCurrentReportSheet() throws RptServerException;

	public ReportSheetInfo getCurrentReportSheet(int uiStyle)
			throws RptServerException;

	public String getParamEngineId() throws RptServerException;

	public String getParamEngineId(int uiStyle) throws RptServerException;

	/**
	 * Takes an engine id String, the same type as the engineId arguments of the lookups above.
	 */
	public void removeParamEngineById(String engineId)
			throws RptServerException;

	public Vector getAvailableGroupFields() throws RptServerException;

	public Vector getOrderOfParams() throws RptServerException;

	public Vector getOrderOfParams(int uiStyle) throws RptServerException;

	public Vector getStyleGroupInfos() throws RptServerException;

	public Vector getStyleGroupInfos(int uiStyle) throws RptServerException;

	public Vector getBooleanColumns() throws RptServerException;

	public Vector getAvailableLanguages() throws RptServerException;

	public Vector getAvailableLanguages(int uiStyle)
			throws RptServerException;

	public boolean hasPageSecurity() throws RptServerException;

	public boolean hasPageSecurity(int uiStyle) throws RptServerException;

	public boolean canExportDHTMLResult() throws RptServerException;

	public boolean canExportDHTMLResult(int uiStyle)
			throws RptServerException;

	public String getDefaultStyleGroupName() throws RptServerException;

	public String getDefaultStyleGroupName(int uiStyle)
			throws RptServerException;

	/**
	 * The image, font and subreport lists have no uiStyle overload.
	 */
	public Vector getReportImageFiles() throws RptServerException;

	public Vector getReportFontFiles() throws RptServerException;

	public Vector getReportSubreports() throws RptServerException;

	/**
	 * Data sources come back as a String array, not a Vector.
	 */
	public String[] getAllDataSource() throws RptServerException;

	public String[] getAllDataSource(int uiStyle) throws RptServerException;

		
	public boolean isPortletPreferred() throws RptServerException;
	
	//if the validation failed, a error message will be returned, otherwise, return null	
	public String validateParameter(int uiStyle, Properties reportParams) throws RptServerException;
}
