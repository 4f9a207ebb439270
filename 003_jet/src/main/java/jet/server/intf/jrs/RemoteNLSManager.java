package jet.server.intf.jrs;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

/**
 * This interface is used to for remote NLS manager.
 *
 */
public interface RemoteNLSManager extends Remote
{
	/**
	 * Get available locales for report.
	 * 
	 * @param reportFileName, report file
	 * @return
	 * @throws UnknownResource
	 * @throws RemoteException
	 */
    public Locale[] getAvailableLocalesOfReport( String reportFileName ) throws UnknownResource, RemoteException;

	/**
	 * Get available locales of report file or resource.
	 * 
	 * @param node_id , node id of report file or resource
	 * @param version , current version of report file or resource
	 * @param user_id , current user id
	 * @return, locales
	 * @throws UnknownResource
	 * @throws NoPrivilegeException
	 */
	public Locale[] getAvailableLocalesOfReport(String node_id, int version, String user_id) throws UnknownResource, NoPrivilegeException, RemoteException;

	/**
	 * Get available category contents of step on report.
	 * 
	 * @param reportFileName, report file name
	 * @param stepIndex, step index
	 * @param locale, locale of categories' contents
	 * @param catName, category name
	 * @return
	 * @throws UnknownResource
	 * @throws IOException
	 * @throws RemoteException
	 */
    public NLSContent getAvailableCategoryContents( String reportFileName, int stepIndex, Locale locale, String catName ) throws UnknownResource, NoPrivilegeException, IOException, RemoteException;
    /**
     * Overload without step index or category name. Unlike the four-argument form it does not
     * declare NoPrivilegeException, so callers only handle UnknownResource and IOException.
     */
    public NLSContent getAvailableCategoryContents( String reportFileName, Locale locale ) throws UnknownResource, IOException, RemoteException;

    /**
     * Addressed by node id and version number rather than report file name. It adds
     * ReadFailureException to the declared failures. Returns an array of raw Maps, one entry per
     * content; keys and values carry no declared types.
     */
    public Map[] getAvailableContentsFromReport(String nodeID, int versionNum, String typeName, int step, Locale locale, String user_id) throws UnknownResource, NoPrivilegeException,ReadFailureException, RemoteException;
    /**
     * Covers all content for a node without version, type or step. Unlike the versioned form
     * above, it does not declare NoPrivilegeException even though it takes a user id.
     */
    public Map[] getAllAvailableContentsFromReport(String node_id, String user_id, Locale locale) throws UnknownResource, ReadFailureException, RemoteException;

    /**
     * Takes no report or locale argument, so the list is server-wide. Names come back as plain
     * strings.
     */
    public String[] getAvailableEncoding()  throws RemoteException;

    /**
     * Get available locales.
     * @throws RemoteException
     */
    public Locale[] getAvailableLocales() throws RemoteException;
    /**
     * Save NLS source to disk.
     * @param content
     * @param reportFileName
     */
    public void saveReportNLS(NLSContent content, String reportFileName) throws UnknownResource, NoPrivilegeException, IOException,RemoteException;
    
    /**
     * Remove NLS source from disk.
     * @param content
     * @param reportFileName
     */
    public void removeReportNLS(NLSContent content, String reportFileName) throws UnknownResource, NoPrivilegeException, IOException, RemoteException;
    /**
     * Keyed exactly like getAvailableCategoryContents(reportFileName, stepIndex, locale, catName):
     * report, step, locale and category. The encoding belongs to one category content, not to the
     * whole report.
     */
    public String getEncoding( String reportFileName, int step, Locale locale, String category ) throws UnknownResource, NoPrivilegeException, IOException,RemoteException;

    /**
     * Set font map.
     * @param map
     * @throws RemoteException
     */
	public void setFontMap( NLSFontMap map, String userId ) throws RemoteException;
	
	/**
	 * Get available font map.
	 * @return
	 * @throws RemoteException
	 */
    public Locale[] getAvailableLocalesOfFontMaps(  String userId  ) throws RemoteException;
    
    /**
     * Get NLS Font map.
     * @param locale
     * @return
     * @throws RemoteException
     */
    public NLSFontMap getFontMap( Locale locale, String userId ) throws RemoteException;
    
    /**
     * Remove font mapping.
     * @param locale
     * @throws RemoteException
     */
    public void removeFontMap( Locale locale, String userId ) throws RemoteException;
    
    /**
     * Check to see if the report enable nation language support.
     * @param path
     * @return
     * @throws UnknownResource
     * @throws NoPrivilegeException
     * @throws RemoteException
     */
    public boolean isNationalLanguageSupport(String path, int version, String userId) throws UnknownResource, NoPrivilegeException, RemoteException;

    /**
     * Return all sub reports from main report
     * @param mainRptRealPath real path of main rpt file
     * @return all sub reports path real path, exclude itself
     * @throws UnknownResource, NoPrivilegeException, RemoteException(to extends)
     */
    public String[] getAllSubReportsFromMainReportRealPath(String mainRptRealPath, int version, String user_id) throws UnknownResource, NoPrivilegeException, RemoteException;
    
    /**
     * Get global NLS settings.
     * 
     * @param lLenType, length type, max or actual extent, 
     * @param locale, locale of NLS settings.
     * @return
     * @throws RemoteException
     */
    public Properties getGlobalNls( int lLenType, Locale locale ) throws RemoteException;
    
    /**
     * Save global NLS settings.
     * 0 - max, 1 actual, 2 method defined, 3 path syntax.
     * 
     * @param lLenType
     * @param locale
     * @param properties
     * @throws RemoteException
     */
    public void saveGlobalNls( int lLenType, Locale locale, Properties properties ) throws RemoteException;

    /**
     * Get map of parmemater names mapping.
     * 
     * @param key, ui|$iframesrc
     * @return, map, only in case of iframesrc. key is path to replace.
     * @throws RemoteException
     */
    public Map getParameterNamesMap( String key ) throws RemoteException;
}
