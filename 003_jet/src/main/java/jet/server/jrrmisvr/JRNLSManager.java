/*
 * Exposes a RemoteNLSManager RMI stub through the local NLSManager interface for report locale
 * lists, translated category contents, encodings, font maps and global NLS properties. Every
 * method makes one call on the stub held in remoteManager and returns its answer as is. Declared
 * checked exceptions such as UnknownResource and NoPrivilegeException are not caught, so they
 * reach the caller from the remote call. A RemoteException is logged through
 * ServiceLogger.logError and, except in saveReportNLS, replaced by null, false or a plain return.
 */
package jet.server.jrrmisvr;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public class JRNLSManager implements NLSManager{
	
	/**
	 * Set once by the constructor and never replaced; a null stub makes each method throw
	 * NullPointerException, which no catch here handles.
	 */
	private RemoteNLSManager remoteManager;
	
	public JRNLSManager(RemoteNLSManager ins)
	{
	    remoteManager = ins;	
	}

	public Locale[] getAvailableLocalesOfReport(String rptName, int reportType,
			String rptUser) throws UnknownResource, NoPrivilegeException {

		try {
			return remoteManager.getAvailableLocalesOfReport(rptName, reportType, rptUser);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * This overload takes only the report name and maps to the remote overload with the same
	 * parameters; unlike the three-argument form, it declares no NoPrivilegeException.
	 */
	public Locale[] getAvailableLocalesOfReport(String reportName) throws UnknownResource {

		try {
			return remoteManager.getAvailableLocalesOfReport(reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public NLSContent getAvailableCategoryContents(String reportName,
			int reportType, Locale locale, String id)
			throws UnknownResource, NoPrivilegeException,
			IOException {
		
		try {
			return remoteManager.getAvailableCategoryContents(reportName,reportType,locale, id);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		// A null result may come from the remote side or from a caught RemoteException; any other
		// IOException thrown by the stub propagates to the caller.
		return null;
	}

	public NLSContent getAvailableCategoryContents(String reportName,
			Locale locale) throws UnknownResource, IOException {
		try {
			return remoteManager.getAvailableCategoryContents(reportName,locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Map[] getAvailableContentsFromReport(String reportName,
			int reportType, String userName, int categoryType, Locale crLocale,
			String encoding) throws UnknownResource,NoPrivilegeException, ReadFailureException {
		
		try {
			return remoteManager.getAvailableContentsFromReport(reportName,reportType,userName,categoryType,crLocale,encoding);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Returns null rather than an empty array on a transport failure, so callers iterating the
		// result must check for null first.
		return null;
	}

	public Map[] getAllAvailableContentsFromReport(String reportName,String userName, Locale crLocale)
	throws UnknownResource, ReadFailureException {

		try {
			return remoteManager.getAllAvailableContentsFromReport(reportName,userName,crLocale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String[] getAvailableEncoding() {
		
		try{
			return remoteManager.getAvailableEncoding();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null; 
	}

	public Locale[] getAvailableLocales() {
		
		try{
			return remoteManager.getAvailableLocales();
		}catch(RemoteException e){
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * A RemoteException is logged and rethrown, so a save that never reached the server is
	 * reported to the caller; other IOExceptions still propagate.
	 */
	public void saveReportNLS(NLSContent content, String reportName)
			throws UnknownResource, NoPrivilegeException,IOException {

		try{
			remoteManager.saveReportNLS(content,reportName);
		}catch(RemoteException e){
			ServiceLogger.logError(e);
			// Rethrowing unchanged compiles because RemoteException is a subclass of IOException,
			// which this method declares.
			throw e;
		}
	}

	/**
	 * A transport failure is only logged here and the removal may not have
	 * happened.
	 */
	public void removeReportNLS(NLSContent content, String reportName)
			throws UnknownResource, NoPrivilegeException,IOException {

		try {
			remoteManager.removeReportNLS(content,reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}

	public String getEncoding(String reportName, int reportType, Locale locale, String type)
			throws UnknownResource, NoPrivilegeException, IOException {

		try {
			return remoteManager.getEncoding( reportName, reportType, locale, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * From the caller's view a failed setFontMap leaves no sign other than the logged error.
	 */
	public void setFontMap(NLSFontMap fontMap, String type) {
		
		try {
			remoteManager.setFontMap(fontMap,type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public Locale[] getAvailableLocalesOfFontMaps(String type) {

		try {
			return remoteManager.getAvailableLocalesOfFontMaps(type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public NLSFontMap getFontMap(Locale locale, String type) {
		
		try {
			return remoteManager.getFontMap(locale, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Like the other void methods except saveReportNLS, removeFontMap gives the caller no signal
	 * that the removal failed to reach the server.
	 */
	public void removeFontMap(Locale locale, String type) {
		
		try {
			remoteManager.removeFontMap(locale, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public boolean isNationalLanguageSupport(String reportName, int reportType,
			String reportUser) throws UnknownResource, NoPrivilegeException {

		try {
			return remoteManager.isNationalLanguageSupport(reportName, reportType, reportUser);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// On a RemoteException the answer falls back to false, the same value as a report without
		// national language support.
		return false;
	}

	public String[] getAllSubReportsFromMainReportRealPath(String reportName, int reportType,
			String reportUser) throws UnknownResource, NoPrivilegeException {

		try {
			return remoteManager.getAllSubReportsFromMainReportRealPath(reportName, reportType, reportUser);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns null on a RemoteException rather than an empty Properties, so any lookup on the
	 * result needs a null check.
	 */
	public Properties getGlobalNls(int type,Locale locale) {
		try {
			return remoteManager.getGlobalNls( type, locale);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void saveGlobalNls(int type,Locale locale,Properties content) {
		
		try {
			remoteManager.saveGlobalNls(type, locale, content);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The Map comes straight from the stub; on a RemoteException the caller gets null.
	 */
	public Map getParameterNamesMap(String refer) {
		
		try {
			return remoteManager.getParameterNamesMap(refer);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
}
