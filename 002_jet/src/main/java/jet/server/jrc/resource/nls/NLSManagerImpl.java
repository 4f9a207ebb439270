/*
 * Serves the server's national-language operations: reading and saving per-locale resource bundles
 * of reports, listing locales and encodings, keeping per-locale font maps, and loading global
 * report properties. Caller paths for reports and catalogs are first turned into real file paths
 * through the HTTP report server's resource manager. The exception is a version number that marks
 * a sub-report, whose path is already real. The bundle work itself is delegated to
 * NLSResourceBundleManager. Font maps live in a locale-keyed table that is loaded once from
 * FontMaps.xml in the properties folder and written back in full after every change.
 */
package jet.server.jrc.resource.nls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import jet.cs.util.APIUtil;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JReportUtil;
import jet.reportset.JetRptReportSet;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLReader;
import jet.server.jrc.resource.nls.xml.NLSFontMapXMLWriter;
import jet.server.log.ServiceLogger;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;

import org.xml.sax.SAXException;

public class NLSManagerImpl implements NLSManager
{
	/**
	 * Locale-keyed table of NLSFontMap values; it is never null after construction, because every
	 * read failure falls back to an empty table.
	 */
	private Hashtable fontMaps;

	/**
	 * Full path of the font map file; this same path is read at construction and rewritten on each
	 * change.
	 */
	private String fontMapPath = ServerEnv.propertiesPath + "FontMaps.xml";

	private NLSFontMapXMLWriter fontMapWriter = new NLSFontMapXMLWriter();

	public NLSManagerImpl()
	{
		// A missing file is not an error: the table simply starts empty, and the file is only
		// written by setFontMap or removeFontMap.
		File file = new File(fontMapPath);
		if (file.exists())
		{
			NLSFontMapXMLReader fontReader = new NLSFontMapXMLReader();
			try
			{
				fontMaps = fontReader.read(fontMapPath);
			}
			catch (ParserConfigurationException e)
			{
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
			catch (IOException e)
			{
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
			catch (SAXException e)
			{
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
		}
		else
		{
			fontMaps = new Hashtable();
		}
	}

	public Locale[] getAvailableLocalesOfReport(String reportPath, int versionNumber, String tracePath)
			throws UnknownResource, NoPrivilegeException
	{
		return NLSResourceBundleManager.getAvailableLocalesOfReport(resolveReportPath(reportPath, versionNumber,
				tracePath));
	}

	public Locale[] getAvailableLocalesOfReport(String reportPath) throws UnknownResource
	{
		return NLSResourceBundleManager.getAvailableLocalesOfReport(reportPath);
	}

	public NLSContent getAvailableCategoryContents(String reportPath, int versionNumber, Locale locale, String folderPath)
			throws UnknownResource, NoPrivilegeException, IOException
	{
		String realReportPath = resolveReportPath(reportPath, versionNumber, folderPath);

		Map[] maps = NLSResourceBundleManager.getAvailableCategoryContents(realReportPath, locale, null, true);
		NLSResourceBundle reportNls = NLSResourceBundleManager.loadReportNLS(realReportPath, locale);

		// The six slots follow a fixed order that saveReportNLS also relies on: 0 labels, 1
		// formats, 2 fonts, 3 columns, 4 parameter prompts, 5 table-of-contents text. Each is
		// cleaned by clearEmptyProperty with its slot number.
		Map[] rtnMaps = new Map[6];
		rtnMaps[0] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT], 0);
		rtnMaps[1] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT], 1);
		rtnMaps[2] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT], 2);
		rtnMaps[3] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT], 3);
		rtnMaps[4] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT], 4);
		rtnMaps[5] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT], 5);

		NLSContent nlsContent = new NLSContent(locale);
		nlsContent.setContent(rtnMaps);
		nlsContent.setReportPath(reportPath);
		nlsContent.setVersionNumber(versionNumber);
		nlsContent.setEncoding(reportNls.getEncoding());
		// Labels, columns, prompts and TOC text share one enable flag, so it is switched off only
		// when all four are empty; formats and fonts each have their own flag.
		if (rtnMaps[0].size() == 0 && rtnMaps[3].size() == 0 && rtnMaps[4].size() == 0 && rtnMaps[5].size() == 0)
		{
			nlsContent.setEnableLabel(false);
		}

		if (rtnMaps[1].size() == 0)
		{
			nlsContent.setEnableFormat(false);
		}

		if (rtnMaps[2].size() == 0)
		{
			nlsContent.setEnableFont(false);
		}

		return nlsContent;

	}

	public NLSContent getAvailableCategoryContents(String reportPath, Locale locale) throws UnknownResource,
			IOException
	{
		Map[] maps = NLSResourceBundleManager.getAvailableCategoryContents(reportPath, locale, null, true);
		NLSResourceBundle reportNls = NLSResourceBundleManager.loadReportNLS(reportPath, locale);
		Map[] rtnMaps = new Map[6];
		rtnMaps[0] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT], 0);
		rtnMaps[1] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT], 1);
		rtnMaps[2] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT], 2);
		rtnMaps[3] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT], 3);
		rtnMaps[4] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT], 4);
		rtnMaps[5] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT], 5);
		NLSContent nlsContent = new NLSContent(locale);
		nlsContent.setContent(rtnMaps);
		nlsContent.setReportPath(reportPath);
		// No version is given for a path used as is, so -1 is stored in its place.
		nlsContent.setVersionNumber(-1);
		nlsContent.setEncoding(reportNls.getEncoding());
		if (rtnMaps[0].size() == 0 && rtnMaps[3].size() == 0 && rtnMaps[4].size() == 0 && rtnMaps[5].size() == 0)
		{
			nlsContent.setEnableLabel(false);
		}

		if (rtnMaps[1].size() == 0)
		{
			nlsContent.setEnableFormat(false);
		}

		if (rtnMaps[2].size() == 0)
		{
			nlsContent.setEnableFont(false);
		}
		return nlsContent;
	}

	public Map[] getAvailableContentsFromReport(String reportPath, int versionNumber, String catalogPath,
			int catalogVersionNumber, Locale locale, String folderPath) throws UnknownResource, NoPrivilegeException,
			ReadFailureException
	{
		String realReportPath = resolveReportPath(reportPath, versionNumber, folderPath);
		String realCatalogPath = resolveCatalogPath(catalogPath, catalogVersionNumber, folderPath);
		ReportLoader loader = new ReportLoader(realReportPath);
		// The report set is loaded for the locale before the catalog is attached, because the
		// category maps are gathered from the report set together with its universe.
		JetRptReportSet reportset = (JetRptReportSet) loader.loadObject(true, locale);

		try
		{
			JetUUniverse _universe = JetUUniverse.LoadUniverse(realCatalogPath);
			reportset.setUniverse(_universe);
		}
		catch (UniverseFileException e)
		{
			ServiceLogger.logError(e);
		}

		Map[] maps = NLSResourceBundleManager.getAvailableContentsFromReport(reportset);
		Map[] rtnMaps = new Map[6];

		rtnMaps[0] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT], 0);
		rtnMaps[1] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT], 1);
		rtnMaps[2] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT], 2);
		rtnMaps[3] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT], 3);
		rtnMaps[4] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT], 4);
		rtnMaps[5] = NLSUtil.clearEmptyProperty(
				maps[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT], 5);
		// Only these six slots are returned, each cleaned of empty entries.
		return rtnMaps;
	}

	public Map[] getAllAvailableContentsFromReport(String reportPath, String catalogPath, Locale locale)
			throws UnknownResource, ReadFailureException
	{
		ReportLoader loader = new ReportLoader(reportPath);
		JetRptReportSet reportset = (JetRptReportSet) loader.loadObject(true, locale);
		try
		{
			JetUUniverse _universe = JetUUniverse.LoadUniverse(catalogPath);
			reportset.setUniverse(_universe);
		}
		catch (UniverseFileException e)
		{
			ServiceLogger.logError(e);
		}

		// Every category map is returned as gathered, with no empty entries dropped.
		return NLSResourceBundleManager.getAvailableContentsFromReport(reportset);
	}

	public String[] getAvailableEncoding()
	{
		return NLSResourceBundleManager.getAvailableEncoding();
	}

	public Locale[] getAvailableLocales()
	{
		Locale[] locales = Locale.getAvailableLocales();
		// Sorts by toString, for example "de" before "de_DE" before "en". The null check treats a
		// null as equal to anything rather than throwing.
		Arrays.sort(locales, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				if (o1 == null || o2 == null)
					return 0;
				else
					return o1.toString().compareTo(o2.toString());
			}
		});
		return locales;
	}

	public void saveReportNLS(NLSContent content, String tracePath) throws UnknownResource, NoPrivilegeException,
			IOException
	{
		String reportPath = resolveReportPath(content.getReportPath(), content.getVersionNumber(), tracePath);

		// Starts from the bundle's current maps, so any slot other than the six edited ones is
		// written back as loaded.
		Map[] maps = NLSResourceBundleManager.getAvailableCategoryContents(reportPath, content.getLocale(), null, true);

		// Mirrors the grouping of getAvailableCategoryContents: content slots 0, 3, 4 and 5 feed
		// the label group, slot 1 the formats and slot 2 the fonts. A disabled group is replaced
		// by an empty table, so its entries are dropped from the saved bundle.
		if (content.isEnableLabel())
		{
			maps[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT] = content.getContent()[0];
			maps[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT] = content.getContent()[3];
			maps[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT] = content.getContent()[4];
			maps[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT] = content.getContent()[5];
		}
		else
		{
			maps[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT] = new Hashtable();
			maps[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT] = new Hashtable();
			maps[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT] = new Hashtable();
			maps[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT] = new Hashtable();
		}

		if (content.isEnableFormat())
		{
			maps[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT] = content.getContent()[1];
		}
		else
			maps[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT] = new Hashtable();

		if (content.isEnableFont())
		{
			maps[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT] = content.getContent()[2];
		}
		else
			maps[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT] = new Hashtable();

		NLSResourceBundleManager.saveReportNLS(reportPath, content.getLocale(), content.getEncoding(), maps);

	}

	public void removeReportNLS(NLSContent content, String folderPath) throws UnknownResource, NoPrivilegeException,
			IOException
	{
		NLSResourceBundleManager.removeReportNLSResource(resolveReportPath(content.getReportPath(), content
				.getVersionNumber(), folderPath), content.getLocale());
	}

	private String resolveReportPath(String reportPath, int versionNumber, String folderPath) throws UnknownResource,
			NoPrivilegeException
	{
		// The sub-report marker version means the caller already holds a real file path, so no
		// lookup by folder and version is done.
		if (versionNumber == NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER)
		{
			return reportPath;
		}

		return HttpUtil.getHttpRptServer().getResourceManager().getReportVersion(folderPath, reportPath, versionNumber)
				.getRealPath();
	}

	/**
	 * 取得真实的catalogPath
	 */
	private String resolveCatalogPath(String catalogPath, int versionNumber, String folderPath)
			throws UnknownResource, NoPrivilegeException
	{
		return HttpUtil.getHttpRptServer().getResourceManager().getCatalogVersion(folderPath, catalogPath,
				versionNumber).getRealPath();
	}

	public String getEncoding(String reportPath, int versionNumber, Locale locale, String folderPath)
			throws UnknownResource, NoPrivilegeException, IOException
	{
		return NLSResourceBundleManager.loadReportNLS(resolveReportPath(reportPath, versionNumber, folderPath), locale)
				.getEncoding();
	}

	public synchronized void setFontMap(NLSFontMap fontMap, String user)
	{
		// A map for a locale already present replaces the old one. The whole table is then
		// rewritten, and a write failure is only logged, leaving the change in memory.
		fontMaps.put(fontMap.getLocale(), fontMap);

		try
		{
			fontMapWriter.writeFontMapInfo(fontMapPath, fontMaps);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * 取得字体设定的locale集合。
	 */
	public synchronized Locale[] getAvailableLocalesOfFontMaps(String user)
	{
		// Keys come out in the table's enumeration order, which is not sorted.
		Locale[] locales = new Locale[fontMaps.size()];
		Enumeration keys = fontMaps.keys();
		int i = 0;
		while (keys.hasMoreElements())
		{
			locales[i] = (Locale) keys.nextElement();
			if (i >= locales.length)
				break;
			i++;
		}
		return locales;
	}

	public NLSFontMap getFontMap(Locale locale, String user)
	{
		return (NLSFontMap) fontMaps.get(locale);
	}

	public void removeFontMap(Locale locale, String user)
	{
		// The whole file is rewritten without the removed locale, even when that locale was not
		// present.
		fontMaps.remove(locale);

		try
		{
			fontMapWriter.writeFontMapInfo(fontMapPath, fontMaps);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public boolean isNationalLanguageSupport(String reportPath, int versionNumber, String tracePath)
			throws UnknownResource, NoPrivilegeException
	{
		// Only failures to read the report are turned into false; path lookup errors still reach
		// the caller.
		reportPath = resolveReportPath(reportPath, versionNumber, tracePath);
		try
		{
			return JReportUtil.isNationalLanguageSupport(reportPath);
		}
		catch (ReadFailureException e)
		{
			ServiceLogger.logError(e);
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * 取得同一目录下的所有报表
	 */
	public String[] getAllSubReportsFromMainReportRealPath(String reportPath, int versionNumber, String tracePath)
			throws UnknownResource, NoPrivilegeException
	{
		// a dynamic main report yields no sub reports
		if (versionNumber == 1)
		{
			HttpRptServer server = HttpUtil.getHttpRptServer();
			{
				try
				{
					if (server.getResourceManager().getPathInfo(tracePath, reportPath).isDynamic())
					{
						return new String[0];
					}
				}
				catch (RptServerException e)
				{
					// A failed lookup is logged and answered with an empty list rather than
					// thrown.
					ServiceLogger.logError(e);
					return new String[0];
				}
			}
		}

		reportPath = resolveReportPath(reportPath, versionNumber, tracePath);

		if (reportPath == null)
		{
			return new String[0];
		}

		// Example: a real path /r/sales/main.cls gives folder /r/sales/ and name main.cls. Every
		// other file in /r/sales that APIUtil treats as a report is returned with the folder
		// prefixed, and main.cls itself is excluded. A trailing separator is trimmed first so that
		// the last name is the one taken.
		String tempPath = reportPath;
		if (tempPath.endsWith(File.separator))
		{
			tempPath = tempPath.substring(0, tempPath.length() - 1);
		}
		ArrayList reports = new ArrayList();
		int idx = tempPath.lastIndexOf(File.separator);
		String folder = tempPath.substring(0, idx + 1);
		String reportName = tempPath.substring(idx + 1);
		String[] tempReports = new File(tempPath).getParentFile().list();
		for (int i = 0; i < tempReports.length; i++)
		{
			String tempReportPath = folder + tempReports[i];
			if (APIUtil.isReportFile(tempReportPath) && !tempReports[i].equals(reportName))
			{
				reports.add(tempReportPath);
			}
		}
		return (String[]) reports.toArray(new String[reports.size()]);
	}

	public Properties getGlobalNls(int type, Locale locale)
	{
		ServiceLogger.logDebug("Try to load Global Nls: globalNlsType=" + type
				+ ", locale=" + locale, 6);
		if (locale == null)
		{
			return null;
		}

		String reportHome = ServerEnv.getReportHome();
		String defatultLanguage = "en";
		// Builds the folder name from the lower-cased language and country: Locale fr_CA gives
		// "fr-ca" and plain English gives "en". "en" is cleared below so it is not tried twice.
		String language = locale.getLanguage().toLowerCase();
		if (locale.getCountry().length()>0)
		{
			language = language + "-" + locale.getCountry().toLowerCase();
		}
		String lang = language;

		if (language.equals(defatultLanguage))
		{
			lang = null;
		}

		String[] languages = new String[]{lang, defatultLanguage};

		String fileName = "report.properties";
		String fileNamePattern = "{0}resources/report/languages/{1}/properties/{2}";

		Properties properties = null;
		// Each language is tried first as a file under the report home, then as a class-path
		// resource with the same relative path, and the first one that loads wins. For fr_CA the
		// order is fr-ca file, fr-ca resource, en file, en resource; if all four fail the result
		// is null.
		for (int i = 0; i < languages.length; i++)
		{
			if (languages[i] == null)
			{
				continue;
			}
			properties = loadGlobalNlsFile(MessageFormat.format(fileNamePattern, new String[]{reportHome,
					languages[i], fileName}).replace('/', File.separatorChar), true);

			if (properties != null)
			{
				return properties;
			}

			properties = loadGlobalNlsFile(MessageFormat.format(fileNamePattern, new String[]{"", languages[i],
					fileName}), false);

			if (properties != null)
			{
				return properties;
			}
		}
		return properties;
	}

	private Properties loadGlobalNlsFile(String fileName, boolean isLoadFromFile)
	{
		InputStream inputStream = null;
		try
		{
			if (isLoadFromFile)
			{
				inputStream = new FileInputStream(fileName);
			}
			else
			{
				// The name has no leading slash, so Class.getResourceAsStream resolves it relative
				// to this class's package.
				inputStream = getClass().getResourceAsStream(fileName);
			}
			Properties properties = new Properties();
			properties.load(inputStream);

			ServiceLogger.logDebug("Load Global Nls successfully, path=" + fileName, 6);
			return properties;
		}
		catch (Throwable e)
		{
			return null;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (Throwable e)
			{
			}
		}
	}

	public void saveGlobalNls(int type, Locale locale, Properties properties)
	{
		ServiceLogger.logDebug("saveGlobalNls: not implement yet.");
	}

	public Map getParameterNamesMap(String catalogPath)
	{
		Map paramNamesMap = new HashMap();

		try
		{
			JetUUniverse universe = JetUUniverse.LoadUniverse(catalogPath);
			Vector paramList = universe.getParameters();

			for (Iterator it = paramList.iterator(); it.hasNext();)
			{
				String paramName = ((JetUParameter) it.next()).getParamDesc().getName();
				// Keys are upper-cased so callers can look names up regardless of case; for
				// example "Region" is stored under "REGION". Of names that differ only in case,
				// the last one read is kept.
				paramNamesMap.put(paramName.toUpperCase(), paramName);
			}

		}
		catch (Throwable e)
		{
			ServiceLogger.logError(e);
		}

		return paramNamesMap;
	}
}
