/*
 * Exposes an NLSManager over RMI. The constructor exports the object on the configured port. Every
 * remote method passes its arguments to the delegate in the same order and returns its result, or
 * lets its exception through, unchanged. Nothing is cached or checked here, so locale lists, NLS
 * contents, font maps and global properties come from, and go to, the delegate on each call.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.jetc.ReadFailureException;
import jet.server.ServerEnv;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.intf.resource.NLSManager;

public class JRRemoteNLSManager extends UnicastRemoteObject implements
		RemoteNLSManager {

	/**
	 * Assigned once in the constructor and read by every remote method.
	 */
	private NLSManager delegate;

	public JRRemoteNLSManager(NLSManager manager) throws RemoteException {
		// CSUtil.parseInt gets 0 as its second argument; a port of 0 lets RMI choose any free port
		// for the export.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate = manager;
	}

	public java.util.Locale[] getAvailableLocalesOfReport(java.lang.String param1)
            throws UnknownResource,java.rmi.RemoteException{
		return delegate.getAvailableLocalesOfReport(param1);
	}

	/**
	 * Three-argument overload of the one-argument form above. Unlike that form, it can also throw
	 * NoPrivilegeException from the delegate.
	 */
	public java.util.Locale[] getAvailableLocalesOfReport(java.lang.String param1,
			int param2, java.lang.String param3) throws UnknownResource,
            NoPrivilegeException, java.rmi.RemoteException{
		return delegate.getAvailableLocalesOfReport(param1, param2, param3);
	}

	/**
	 * This overload takes a string, an int, a Locale and a string. The overload below takes only a
	 * string and a Locale and does not declare NoPrivilegeException.
	 */
	public jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(
			java.lang.String param1, int param2, java.util.Locale param3,
			java.lang.String param4) throws UnknownResource,
            NoPrivilegeException, java.io.IOException, java.rmi.RemoteException{
		return delegate.getAvailableCategoryContents(param1, param2, param3,
				param4);
	}

	public jet.server.jrc.resource.nls.NLSContent getAvailableCategoryContents(
			java.lang.String param1, java.util.Locale param2)
			throws UnknownResource, java.io.IOException, java.rmi.RemoteException{
		return delegate.getAvailableCategoryContents(param1, param2);
	}

	/**
	 * Returns the delegate's Map array as is. ReadFailureException and the other declared
	 * exceptions from the delegate reach the caller directly.
	 */
	public java.util.Map[] getAvailableContentsFromReport(java.lang.String param1,
			int param2, java.lang.String param3, int param4,
			java.util.Locale param5, java.lang.String param6)
            throws UnknownResource, NoPrivilegeException, 
            ReadFailureException, java.rmi.RemoteException{
		return delegate.getAvailableContentsFromReport(param1, param2, param3,
				param4, param5, param6);
	}

	public java.util.Map[] getAllAvailableContentsFromReport(
			java.lang.String param1, java.lang.String param2,
			java.util.Locale param3) throws UnknownResource,
			ReadFailureException, java.rmi.RemoteException{
		return delegate.getAllAvailableContentsFromReport(param1, param2,
				param3);
	}

	/**
	 * Both no-argument queries return the delegate's arrays unchanged, null included.
	 */
	public java.lang.String[] getAvailableEncoding() throws java.rmi.RemoteException{
		return delegate.getAvailableEncoding();
	}

	public java.util.Locale[] getAvailableLocales() throws java.rmi.RemoteException{
		return delegate.getAvailableLocales();
	}

	/**
	 * saveReportNLS and removeReportNLS both take an NLSContent plus a string and return nothing,
	 * so a failure shows only as one of the declared exceptions from the delegate.
	 */
	public void saveReportNLS(jet.server.jrc.resource.nls.NLSContent param1,
			java.lang.String param2) throws UnknownResource,
			NoPrivilegeException, java.io.IOException, java.rmi.RemoteException{
		delegate.saveReportNLS(param1, param2);
	}

	public void removeReportNLS(jet.server.jrc.resource.nls.NLSContent param1,
			java.lang.String param2) throws UnknownResource,
			NoPrivilegeException, java.io.IOException, java.rmi.RemoteException{
		delegate.removeReportNLS(param1, param2);
	}

	/**
	 * Same argument pattern as the four-argument getAvailableCategoryContents; the encoding string
	 * comes straight from the delegate.
	 */
	public java.lang.String getEncoding(java.lang.String param1, int param2,
			java.util.Locale param3, java.lang.String param4)
			throws UnknownResource, NoPrivilegeException, java.io.IOException,
			java.rmi.RemoteException{
		return delegate.getEncoding(param1, param2, param3, param4);
	}

	/**
	 * The font map methods declare only RemoteException. setFontMap stores a map under a string,
	 * and getFontMap and removeFontMap address it by a Locale and a string.
	 */
	public void setFontMap(jet.server.jrc.resource.nls.NLSFontMap param1,
			java.lang.String param2) throws java.rmi.RemoteException{
		delegate.setFontMap(param1, param2);
	}

	public java.util.Locale[] getAvailableLocalesOfFontMaps(java.lang.String param1)
			throws java.rmi.RemoteException{
		return delegate.getAvailableLocalesOfFontMaps(param1);
	}

	public jet.server.jrc.resource.nls.NLSFontMap getFontMap(
			java.util.Locale param1, java.lang.String param2)
			throws java.rmi.RemoteException{
		return delegate.getFontMap(param1, param2);
	}

	public void removeFontMap(java.util.Locale param1, java.lang.String param2)
			throws java.rmi.RemoteException{
		delegate.removeFontMap(param1, param2);
	}

	/**
	 * Returns the delegate's flag; UnknownResource and NoPrivilegeException come from the delegate
	 * unchanged.
	 */
	public boolean isNationalLanguageSupport(java.lang.String param1, int param2,
			java.lang.String param3) throws java.rmi.RemoteException,
			UnknownResource, NoPrivilegeException {
		return delegate
				.isNationalLanguageSupport(param1, param2, param3);
	}

	/**
	 * Returns the delegate's string array for the given arguments without copying or filtering it.
	 */
	public java.lang.String[] getAllSubReportsFromMainReportRealPath(
			java.lang.String param1, int param2, java.lang.String param3)
			throws UnknownResource, NoPrivilegeException, java.rmi.RemoteException{
		return delegate.getAllSubReportsFromMainReportRealPath(param1, param2,
				param3);
	}

	/**
	 * getGlobalNls and saveGlobalNls both key on an int category and a Locale; the Properties go
	 * to, and come from, the delegate as they are.
	 */
	public Properties getGlobalNls(int category, Locale locale) throws java.rmi.RemoteException{
		return delegate.getGlobalNls(category, locale);
	}

	public void saveGlobalNls(int category, Locale locale, Properties prop)throws java.rmi.RemoteException
    {
        delegate.saveGlobalNls(category, locale, prop);
    }
    
    /**
     * Returns the delegate's Map for the given report name unchanged, null included.
     */
    public Map getParameterNamesMap( java.lang.String reportname) throws java.rmi.RemoteException
    {
    	return delegate.getParameterNamesMap( reportname );
    }
}
