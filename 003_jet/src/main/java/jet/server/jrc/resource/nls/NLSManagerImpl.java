/*
 * Serves the server's national-language (NLS) operations for reports: it resolves a report or
 * catalog path and version to a real file path through the HTTP server's resource manager, then
 * hands the work to NLSResourceBundleManager. Report text is exchanged as six maps in a fixed slot
 * order (label, format, font, column, parameter prompt, TOC), wrapped in NLSContent together with
 * per-group enable flags that saveReportNLS reads back. Font maps keyed by Locale are held in
 * memory, loaded once from FontMaps.xml at construction, and rewritten in full to that file after
 * every change. Global report properties are looked up for the requested language first, then
 * English, first on disk and then on the classpath.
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

public class NLSManagerImpl implements NLSManager{
	/**
	 * Locale to NLSFontMap table, shared by all callers; every change here is followed by a
	 * rewrite of the whole file at fontMapFilePath.
	 */
	private Hashtable fontMaps;
	private String fontMapFilePath;
	private NLSFontMapXMLWriter fontMapWriter;
	
	public NLSManagerImpl()
	{
		fontMapFilePath = ServerEnv.propertiesPath + "FontMaps.xml"; //$NON-NLS-1$
		this.fontMapWriter = new NLSFontMapXMLWriter();
		// If the file is missing, or any parse or I/O error occurs, the error is logged and the
		// manager starts with an empty table, so construction itself never fails.
		if(new File(fontMapFilePath).exists()){
			NLSFontMapXMLReader reader = new NLSFontMapXMLReader();
			try {
				fontMaps = reader.read(fontMapFilePath);
			} catch (ParserConfigurationException e) {
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			} catch (IOException e) {
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			} catch (SAXException e) {
				ServiceLogger.logError(e);
				fontMaps = new Hashtable();
			}
		}else{
			fontMaps = new Hashtable();
		}
	}

	public Locale[] getAvailableLocalesOfReport(String reportPath,
			int versionNumber,String location)
			throws UnknownResource, NoPrivilegeException {
		// The path and version are resolved to the stored report file before its locale bundles
		// are listed.
		String realPath = getReportRealPath(reportPath, versionNumber,location);
		return NLSResourceBundleManager.getAvailableLocalesOfReport(realPath);
	}
	
	public Locale[] getAvailableLocalesOfReport(String reportRealPath){
		return NLSResourceBundleManager.getAvailableLocalesOfReport(reportRealPath);
	}

	public NLSContent getAvailableCategoryContents(String reportPath,int versionNumber,
			Locale locale,String location) throws UnknownResource,
			NoPrivilegeException, IOException {
		String realPath = getReportRealPath(reportPath,versionNumber,location);
		// The bundle is loaded only for its encoding, which goes into the returned NLSContent.
		Map[] oldContents = NLSResourceBundleManager.getAvailableCategoryContents(realPath, locale, null, true);
		NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLS(realPath, locale);
		Map[] contents = new Map[6];
		// Slots 0 to 5 hold label, format, font, column, parameter prompt and TOC text, whatever
		// NLSResourceBundleManager's own index values are; the slot number is also passed to
		// clearEmptyProperty. saveReportNLS maps these slots back.
		contents[0] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT], 0);
		contents[1] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT], 1);
		contents[2] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT], 2);
		contents[3] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT], 3);
		contents[4] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT], 4);
		contents[5] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT], 5);
		NLSContent nlsContent = new NLSContent(locale);
		
		nlsContent.setContent(contents);
		nlsContent.setReportPath(reportPath);
		nlsContent.setVersionNumber(versionNumber);
		nlsContent.setEncoding(bundle.getEncoding());
		
		// Label, column, prompt and TOC share a single flag, so the label group is disabled only
		// when all four slots are empty. The flags are only ever set to false here.
		if(contents[0].size() == 0 && contents[3].size() == 0 && contents[4].size() == 0 && contents[5].size() == 0)
			nlsContent.setEnableLabel(false);
		
		if(contents[1].size() == 0)
			nlsContent.setEnableFormat(false);
		
		if(contents[2].size() == 0)
			nlsContent.setEnableFont(false);
		
		return nlsContent;
	}
	
	public NLSContent getAvailableCategoryContents(String reportRealPath,Locale locale) throws UnknownResource, IOException{
		Map[] oldContents = NLSResourceBundleManager.getAvailableCategoryContents(reportRealPath, locale, null, true);
		NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLS(reportRealPath, locale);
		Map[] contents = new Map[6];
		contents[0] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT], 0);
		contents[1] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT], 1);
		contents[2] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT], 2);
		contents[3] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT], 3);
		contents[4] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT], 4);
		contents[5] = NLSUtil.clearEmptyProperty(oldContents[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT], 5);
		NLSContent nlsContent = new NLSContent(locale);
		
		nlsContent.setContent(contents);
		nlsContent.setReportPath(reportRealPath);
		// The real path takes the place of the report path, and -1 takes the place of a repository
		// version number.
		nlsContent.setVersionNumber(-1);
		nlsContent.setEncoding(bundle.getEncoding());
		
		if(contents[0].size() == 0 && contents[3].size() == 0 && contents[4].size() == 0 && contents[5].size() == 0)
			nlsContent.setEnableLabel(false);
		
		if(contents[1].size() == 0)
			nlsContent.setEnableFormat(false);
		
		if(contents[2].size() == 0)
			nlsContent.setEnableFont(false);
		
		return nlsContent;
	}
	
	public Map[] getAvailableContentsFromReport(String reportPath,
			int reportVersionNumber, String universePath,
			int universeVersionNumber,Locale locale, String location) throws UnknownResource,
			NoPrivilegeException,ReadFailureException {
		String realPath = getReportRealPath(reportPath,reportVersionNumber,location);
		String universeRealPath = getUniverseRealPath(universePath, universeVersionNumber, location);
		ReportLoader reportLoader = new ReportLoader(realPath);
		// The report set is loaded for the locale, and the universe is attached afterwards. If the
		// universe fails to load, this is only logged and the report's contents are still
		// collected.
		JetRptReportSet rs = (JetRptReportSet) reportLoader.loadObject(true,locale);
		try {
			rs.setUniverse(JetUUniverse.LoadUniverse(universeRealPath));
		} catch (UniverseFileException e) {
			ServiceLogger.logError(e);
		}
		Map[] theMaps = NLSResourceBundleManager.getAvailableContentsFromReport(rs);
		// The same six-slot order and empty-entry cleanup as getAvailableCategoryContents.
		Map[] gcontents = new Map[6];
		gcontents[0] = NLSUtil.clearEmptyProperty(theMaps[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT], 0);
		gcontents[1] = NLSUtil.clearEmptyProperty(theMaps[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT], 1);
		gcontents[2] = NLSUtil.clearEmptyProperty(theMaps[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT], 2);
		gcontents[3] = NLSUtil.clearEmptyProperty(theMaps[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT], 3);
		gcontents[4] = NLSUtil.clearEmptyProperty(theMaps[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT], 4);
		gcontents[5] = NLSUtil.clearEmptyProperty(theMaps[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT], 5);
		return gcontents;
	}
	
	public Map[] getAllAvailableContentsFromReport(String reportRealPath,String universeRealPath,Locale locale) throws UnknownResource,ReadFailureException {
		ReportLoader reportLoader = new ReportLoader(reportRealPath);
		JetRptReportSet rs = (JetRptReportSet) reportLoader.loadObject(true, locale);
		try {
			rs.setUniverse(JetUUniverse.LoadUniverse(universeRealPath));
		} catch (UniverseFileException e) {
			ServiceLogger.logError(e);
		}
		// Unlike the versioned variant, the maps are returned as produced, indexed by
		// NLSResourceBundleManager's IDX constants, with no reordering or cleanup.
		Map[] gcontents = NLSResourceBundleManager.getAvailableContentsFromReport(rs);
		return gcontents;
	}

	public String[] getAvailableEncoding() {
		return NLSResourceBundleManager.getAvailableEncoding();
	}

	public Locale[] getAvailableLocales() {
		Locale[] locales = Locale.getAvailableLocales();
		// Locales sort by their toString text, for example "en" before "en_US" before "fr". A null
		// on either side compares as equal.
		Arrays.sort(locales, new Comparator(){
			public int compare(Object o1, Object o2) {
				if(o1 == null || o2 == null)
					return 0;
				return o1.toString().compareTo(o2.toString());
			}
		});
		return locales;
	}

	public void saveReportNLS(NLSContent content,String location) throws UnknownResource,
			NoPrivilegeException, IOException {
		String realPath = getReportRealPath(content.getReportPath(),content.getVersionNumber(),location);
		// The maps currently stored for the locale are the starting point, and each of the six
		// categories is then replaced from the content slots.
		Map[] oldContentMap = NLSResourceBundleManager.getAvailableCategoryContents(realPath,content.getLocale(),null,true);
		if(content.isEnableLabel()){
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT] = content.getContent()[0];
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT] = content.getContent()[3];
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT] = content.getContent()[4];
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT] = content.getContent()[5];
		}else{
			// A disabled label group is saved as four empty tables, which clears its stored
			// entries instead of keeping the old ones.
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_LABEL_TEXT] = new Hashtable();
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_COLUMN_TEXT] = new Hashtable();
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_PARAM_PROMPT] = new Hashtable();
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_TOC_TEXT] = new Hashtable();
		}
		
		if(content.isEnableFormat()){
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT] = content.getContent()[1];
		}else{
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_FORMAT_TEXT] = new Hashtable();
		}
		
		if(content.isEnableFont()){
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT] = content.getContent()[2];
		}else{
			oldContentMap[NLSResourceBundleManager.IDX_CATEGORY_FONT_TEXT] = new Hashtable();
		}
		
		NLSResourceBundleManager.saveReportNLS(realPath,content.getLocale(),content.getEncoding(),oldContentMap);
	}

	public void removeReportNLS(NLSContent content,String location) throws UnknownResource,
			NoPrivilegeException, IOException {
		String realPath = getReportRealPath(content.getReportPath(),content.getVersionNumber(),location);
		NLSResourceBundleManager.removeReportNLSResource(realPath,content.getLocale());
	}
	
	/**
	 * The sub-report sentinel version means the path is already a real file path, so it is
	 * returned unchanged without asking the server.
	 */
	private String getReportRealPath(String reportPath,int version,String location)throws UnknownResource, NoPrivilegeException{
		if(version == NLSUtil.NLS_SUB_REPORT_VERSION_NUMBER)
			return reportPath;
		HttpRptServer server = HttpUtil.getHttpRptServer();
		return server.getResourceManager().getReportVersion(location, reportPath, version).getRealPath();
	}
	
	private String getUniverseRealPath(String universePath, int version, String location)throws UnknownResource, NoPrivilegeException{
		HttpRptServer server = HttpUtil.getHttpRptServer();
		return server.getResourceManager().getCatalogVersion(location, universePath, version).getRealPath();
	}	

	public String getEncoding(String reportPath, int versionNumber, Locale locale,String location)
			throws UnknownResource, NoPrivilegeException, IOException {
		NLSResourceBundle bundle = NLSResourceBundleManager.loadReportNLS(getReportRealPath(reportPath, versionNumber,location), locale);
		return bundle.getEncoding();
	}

	/**
	 * Adding a map for a locale that already has one replaces it. A write failure is only logged,
	 * so memory and the file can then differ until the next successful write.
	 */
	public synchronized void setFontMap(NLSFontMap map,String location) {
		this.fontMaps.put(map.getLocale(), map);
		try {
			this.fontMapWriter.writeFontMapInfo(fontMapFilePath, fontMaps);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	public synchronized Locale[] getAvailableLocalesOfFontMaps(String location) {
		// The array is sized from the table under this method's lock, and setFontMap holds the
		// same lock, so the two cannot interleave.
		Locale[] locales = new Locale[this.fontMaps.size()];
		Enumeration theLocales = this.fontMaps.keys();
		int i = 0;
		while(theLocales.hasMoreElements()){
			locales[i] = (Locale)theLocales.nextElement();
			if(i < locales.length)
				i++;
			else
				break;
		}
		return locales;
	}

	public NLSFontMap getFontMap(Locale locale,String location) {
		return (NLSFontMap) this.fontMaps.get(locale); 
	}

	public void removeFontMap(Locale locale,String location) {
		// The whole remaining table is rewritten, so removing the last locale leaves a file with
		// no maps.
		this.fontMaps.remove(locale);
		try {
			this.fontMapWriter.writeFontMapInfo(fontMapFilePath, this.fontMaps);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * A report that cannot be read reports false, after logging, rather than throwing.
	 */
	public boolean isNationalLanguageSupport(String reportPath, int versionNumber,String location) throws UnknownResource, NoPrivilegeException{
		String realPath = getReportRealPath(reportPath,versionNumber,location);
		try {
			return JReportUtil.isNationalLanguageSupport(realPath);
		} catch (ReadFailureException e) {
			ServiceLogger.logError(e);
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	public String[] getAllSubReportsFromMainReportRealPath(String reportPath,int version,String location)throws UnknownResource, NoPrivilegeException{
		// Only for version 1 is the path checked for a dynamic report, which yields no
		// sub-reports; if that check fails, the error is logged and the result is also empty.
		if(version == 1){
			HttpRptServer server = HttpUtil.getHttpRptServer();
			try {
				if(server.getResourceManager().getPathInfo(location, reportPath).isDynamic()){
					//动态报表不提取子报表
					return new String[0];
				}
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
				return new String[0];
			}
		}
		
		String realPath = getReportRealPath(reportPath,version,location);
		if(realPath == null)
			return new String[0];
		// The trailing separator is stripped so that the last separator splits the directory from
		// the file name, for example "/r/a/main.cls" into "/r/a/" and "main.cls".
		if(realPath.endsWith(File.separator))
			realPath = realPath.substring(0,realPath.length()-1);
		ArrayList subReportLists = new ArrayList();
		
		int posit = realPath.lastIndexOf(File.separator);
		String pathArea = realPath.substring(0, posit+1);//路径部分，包括file separator
		String fileArea = realPath.substring(posit+1);//文件部分
		
		File currentFile = new File(realPath);
		
		File theParentFile = currentFile.getParentFile();
		String[] reportLists = theParentFile.list();
		
		// Every report file in the same directory, other than the main report itself, is treated
		// as a sub-report and returned as a full path.
		for(int i=0;i<reportLists.length;i++){
			String childPath = pathArea + reportLists[i];
			if(APIUtil.isReportFile(childPath) && !reportLists[i].equals(fileArea)){
				subReportLists.add(childPath);
			}
		}
		String[] subReports = new String[subReportLists.size()];
		subReports = (String[]) subReportLists.toArray(subReports);
		return subReports;
	}

	public Properties getGlobalNls(int globalNlsType, Locale locale)
	{
		// globalNlsType appears only in this log line and does not affect which file is loaded.
		ServiceLogger.logDebug("Try to load Global Nls: globalNlsType=" + globalNlsType + ", locale=" + locale, 6);
		if(locale == null)
			return null;

		String homePath = ServerEnv.getReportHome();
		String devLang = "en";
		// The language tag is lowercase language plus "-" plus lowercase country when a country is
		// present, so a Locale of zh_CN gives "zh-cn".
		String lang = locale.getLanguage().toLowerCase();
		if(locale.getCountry().length() > 0)
		{
			lang += "-" + locale.getCountry().toLowerCase();
		}
		// An English locale is cleared so the English files are tried only once, as the fallback.
		if(lang.equals(devLang))
		{
			lang = null;
		}

		// Search order: requested language, then "en". For each, the file under the report home is
		// tried first, then the classpath resource; the first that loads wins, and the result is
		// null if none do.
		String[] languages = new String[]{lang, devLang};
		String propertiesName = "report.properties";
		String filePathFormat = "{0}resources/report/languages/{1}/properties/{2}";

		Properties ret = null;
		for(int j = 0; j < languages.length; j++)
		{
			lang = languages[j];
			if(lang != null)
			{
				// The home path is placed directly before "resources", so it must end with a
				// separator. Slashes are converted for the file-system lookup only.
				String filePath = MessageFormat.format(filePathFormat, new String[]{homePath, lang, propertiesName});
				filePath = filePath.replace('/', File.separatorChar);
				ret = this.loadProperties(filePath, true);
				if(ret != null)
					return ret;

				// With an empty prefix the name is relative, so Class.getResourceAsStream resolves
				// it against this class's package.
				filePath = MessageFormat.format(filePathFormat, new String[]{"", lang, propertiesName});
				ret = this.loadProperties(filePath, false);
				if(ret != null)
					return ret;
			}
		}
		return ret;
	}

	private Properties loadProperties(String filePath, boolean bFile)
	{
		InputStream is = null;
		Properties ret = null;
		try
		{
			// A missing classpath resource gives a null stream, Properties.load then throws, and
			// the catch turns that into a null result just like a missing file.
			if(bFile)
				is = new FileInputStream(filePath);
			else
				is = this.getClass().getResourceAsStream(filePath);
			ret = new Properties();
			ret.load(is);
		}
		catch(Throwable e)
		{
			ret = null;
		}
		finally
		{
			try
			{
				if(is != null)
					is.close();
			}
			catch(Throwable e)
			{}
		}
		if(ret != null)
			ServiceLogger.logDebug("Load Global Nls successfully, path=" + filePath, 6);
		return ret;
	}

	public void saveGlobalNls(int globalNlsType, Locale locale, Properties nlsProp)
	{
		// Nothing is written; the arguments are ignored.
		ServiceLogger.logDebug("saveGlobalNls: not implement yet.");
	}

	public Map getParameterNamesMap(String universePath)
	{
		// Keys are upper-cased parameter names mapped to their original spelling, which allows
		// case-insensitive lookup. Names differing only in case collapse, and the later one wins.
		Map nameMaps = new HashMap();
		try
		{
			JetUUniverse u = JetUUniverse.LoadUniverse(universePath);

			Vector params = u.getParameters();
			Iterator it = params.iterator();
			while(it.hasNext())
			{
				JetUParameter param = (JetUParameter)it.next();
				String name = param.getParamDesc().getName();
				nameMaps.put(name.toUpperCase(), name);
			}
		}
		catch(Throwable e)
		{
			ServiceLogger.logError(e);
		}
		return nameMaps;
	}
}
