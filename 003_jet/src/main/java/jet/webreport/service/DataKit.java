package jet.webreport.service;

import com.mirevo.util.JDLog;

import java.io.File;
import java.text.ParseException;
import java.util.Locale;

import jet.ReportEnv;
import jet.api.CatalogAPI;
import jet.api.Designer;
import jet.api.DesignerUserInfo;
import jet.api.MultiUserDesigner;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.util.ReportTools;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.DataTools;
import jet.webreport.CatalogInfo;
import jet.webreport.service.builder.ResourceTreeBuilder;

/**
 * Data-side lookups of the web report tier: the engines of a report, the data set behind a
 * component, the catalog a report set is built on, and the conversion of values between their
 * stored form and the form a user reads and types.
 */
public final class DataKit
{
	private DataKit()
	{
	}

	/**
	 * Keywords of the engines (main report and subreports) of the report's current view. With a
	 * key given, only that engine and the ones nested under it (their keywords start with it).
	 */
	public static String[] getReportEngineKeys(DesignService ds, String rptSetId, String rptName, String key)
	{
		String[] keys;
		try {
			keys = ds.getSubEngineKeyword(rptSetId, rptName);
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return new String[0];
		}
		if (key == null || keys == null)
			return keys == null ? new String[0] : keys;
		java.util.Vector v = new java.util.Vector();
		for (int i = 0; i < keys.length; i++)
			if (keys[i] != null && keys[i].startsWith(key))
				v.add(keys[i]);
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * A designer on the catalog named by its file path, or by the id of an open report set (its
	 * catalog is taken); the server's caller id is used. Null when the catalog cannot be read.
	 */
	public static Designer getDesigner(String catalog)
	{
		if (catalog == null)
			return null;
		String dir = null;
		String name = catalog;
		DHTMLService service = DHTMLService.getInstance();
		JetRptReportSet rptSet = (service == null || service.ds == null) ? null : service.ds.getReportSetById(catalog);
		if (rptSet != null && !new File(catalog).isFile()) {
			dir = rptSet.getPath();
			name = rptSet.getCatalogName();
		}
		else {
			File f = new File(catalog);
			dir = f.getParent();
			name = f.getName();
		}
		if (dir == null || name == null)
			return null;
		try {
			return new MultiUserDesigner(dir, name, new DesignerUserInfo(ReportEnv.SERVID));
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	/**
	 * The data sources of the catalog the API is open on, each with its business views.
	 */
	public static CatalogInfo getCatalogInfo(CatalogAPI capi, String catalog)
	{
		if (capi == null)
			return null;
		CatalogInfoImpl info = new CatalogInfoImpl();
		info.setDataSourcesTree(new ResourceTreeBuilder().buildCatalogDSTree(capi, null));
		return info;
	}

	/**
	 * The data sources a report uses, each with the resources of its business logic.
	 */
	public static CatalogInfo getCatalogInfo(DesignService ds, String rptSetId, String rptName, String key)
	{
		CatalogInfoImpl info = new CatalogInfoImpl();
		info.setDataSourcesTree(new ResourceTreeBuilder().buildReportDSTree(rptSetId, rptName, key));
		return info;
	}

	/**
	 * The data set of the component named instName in the engine engineKey; null when the
	 * component is not found or has none.
	 */
	public static DataSet getDataSetByComponent(DesignService ds, String rptSetId, String rptName, String engineKey, String instName)
	{
		try {
			return getDataSetByJetRptObject(ds.getObjectByInstName(rptSetId, rptName, instName, engineKey));
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
	}

	/**
	 * The data set a report object is bound to: itself when it is one, else its data container's.
	 */
	public static DataSet getDataSetByJetRptObject(JetRptObject object)
	{
		if (object instanceof DataSet)
			return (DataSet) object;
		return ReportTools.getDataSet(object);
	}

	/**
	 * A stored value (raw string of its SQL type) as the user reads it under the field's pattern.
	 */
	public static String formatValue(int sqlType, int precision, int scale, String value, String format, Locale locale, String encoding)
	{
		if (value == null || format == null || format.length() == 0)
			return value;
		DbValue v = DbValue.makeDbValue(new DbColDesc("", sqlType, precision, scale, 2));
		v.setValue(value);
		return DataTools.getValue(sqlType, v, format, locale, encoding);
	}

	/**
	 * A value typed under the field's pattern back in its raw form; a value that does not match
	 * the pattern is taken as already raw.
	 */
	public static String unformatValue(int sqlType, int precision, int scale, String value, String format, Locale locale, String encoding)
	{
		if (value == null || format == null || format.length() == 0)
			return value;
		try {
			DbValue v = DataTools.getDbValueFromInput(sqlType, format, locale, value);
			v.setColDesc(new DbColDesc("", sqlType, precision, scale, 2));
			return DataTools.parseValueToString(v, encoding);
		} catch (ParseException e) {
			return value;
		}
	}
}
