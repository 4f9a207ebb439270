/*
 * Exposes one server-side ParamInfo to RMI clients, and each remote method forwards its call
 * unchanged to that wrapped object and returns its result. The object is exported when it is
 * constructed, on a port taken from server configuration. All callers holding its stub share the
 * single wrapped instance, so a setter called by one client changes what later getters return to
 * every client.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Locale;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ParamInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteParamInfo;

/**
 * Extending UnicastRemoteObject means the superclass constructor exports the object, so it can
 * receive remote calls once construction finishes, even before paramInfo is assigned.
 */
public class JRRemoteParamInfo extends UnicastRemoteObject implements RemoteParamInfo
{
	/**
	 * The constructor does not check this for null, and every method dereferences it, so callers
	 * must pass a non-null ParamInfo.
	 */
	private ParamInfo paramInfo = null;
	
	
	public JRRemoteParamInfo(ParamInfo paramInfo) throws RemoteException
	{
		// The configured port string is parsed with 0 as the fallback; exporting on port 0 lets
		// the RMI runtime choose an anonymous port, while a nonzero value binds to that fixed
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.paramInfo = paramInfo;
	}

	public String getName() throws RemoteException
	{
		return paramInfo.getName();
	}

	public String getType() throws RemoteException
	{
		return paramInfo.getType();
	}

	public String getPrompt() throws RemoteException
	{
		return paramInfo.getPrompt();
	}

	/**
	 * Changes state on the server-side object, not on a client copy, so the new locale is visible
	 * to every client sharing this stub.
	 */
	public void setLocale(Locale locale) throws RemoteException
	{
		paramInfo.setLocale(locale);
	}

	public Locale getLocale() throws RemoteException
	{
		return paramInfo.getLocale();
	}

	public String getDefaultValue() throws RemoteException
	{
		return this.paramInfo.getDefaultValue();
	}

	public boolean isColumn() throws RemoteException
	{
		return this.paramInfo.isColumn();
	}

	public boolean isDistinct() throws RemoteException
	{
		return paramInfo.isDistinct();
	}

	public boolean isRequired() throws RemoteException
	{
		return paramInfo.isRequired();
	}

	/**
	 * RMI serializes the returned Vector to the caller, so a remote client gets a copy, and edits
	 * it makes there do not reach paramInfo.
	 */
	public Vector getDisplayValues(Locale locale) throws RemoteException
	{
		return this.paramInfo.getDisplayValues(locale);
	}

	public Vector getDisplayValues() throws RemoteException
	{
		return this.paramInfo.getDisplayValues();
	}

	public Vector getValueOptions(Locale locale) throws RemoteException
	{
		return paramInfo.getValueOptions(locale);
	}

	public Vector getValueOptions() throws RemoteException
	{
		return paramInfo.getValueOptions();
	}

	/**
	 * The value is stored on the shared server-side parameter; a later check or getter call from
	 * any client sees it.
	 */
	public void setValue(String value) throws RemoteException
	{
		paramInfo.setValue(value);
	}

	public String getMaxLimit(Locale locale) throws RemoteException
	{
		return paramInfo.getMaxLimit(locale);
	}
	
	public String getMaxLimit() throws RemoteException
	{
		return paramInfo.getMaxLimit();
	}
	
	public String getMinLimit(Locale locale) throws RemoteException
	{
		return paramInfo.getMinLimit(locale);
	}
	
	public String getMinLimit() throws RemoteException
	{
		return paramInfo.getMinLimit();
	}

	public String getUserFormat() throws RemoteException
	{
		return paramInfo.getUserFormat();
	}
	public String getDefaultDateFormat() throws RemoteException
	{
		return paramInfo.getDefaultDateFormat();
	}

	/**
	 * As with setLocale, this alters the shared wrapped object for all callers of this stub.
	 */
	public void setEncoding(String encoding) throws RemoteException
	{
		paramInfo.setEncoding(encoding);
	}

	public boolean isParameters() throws RemoteException
	{
		return paramInfo.isParameters();
	}

	public boolean isReferedBy() throws RemoteException
	{
		return paramInfo.isReferedBy();
	}

	public Vector getReferedBy() throws RemoteException
	{
		return paramInfo.getReferedBy();
	}
	
	public boolean isReferOther()  throws RemoteException
	{
		return paramInfo.isReferOther();
	}
	public String getBoundSQL() throws RemoteException
	{
		return paramInfo.getBoundSQL();
	}
	
	public boolean isDynamicDateParameter() throws RemoteException
	{
		return paramInfo.isDynamicDateParameter();
	}
	
	public String getDynamicDisplayValue(long dateTime, Locale locale) throws RemoteException
	{
		return paramInfo.getDynamicDisplayValue(dateTime, locale);
	}
	
	public String getDynamicDisplayValue(long dateTime) throws RemoteException
	{
		return paramInfo.getDynamicDisplayValue(dateTime);
	}
	
	public boolean isHideParameterWhenSingleValueReturn() throws RemoteException
	{
		return paramInfo.isHideParameterWhenSingleValueReturn();
	}
	
	/**
	 * The two-dimensional array is serialized by value to remote callers, like the Vector results.
	 */
	public String[][] getBooleanLiteral() throws RemoteException
	{
		return paramInfo.getBooleanLiteral();
	}
	
	public boolean isMultiple() throws RemoteException
	{
		return paramInfo.isMultiple();
	}
	
	public boolean isAllowAll() throws RemoteException
	{
		return paramInfo.isAllowAll();
	}
	
	public boolean isCascading()  throws RemoteException
	{
		return paramInfo.isCascading();
	}
	
	public String getPreviousLevel() throws RemoteException
	{
		return paramInfo.getPreviousLevel();
	}
	
	public String getNextLevel() throws RemoteException
	{
		return paramInfo.getNextLevel();
	}
	
	public boolean isSetAsParameter() throws RemoteException
	{
		return paramInfo.isSetAsParameter();
	}
	
	public boolean isAllowTypeIn() throws RemoteException
	{
		return paramInfo.isAllowTypeIn();
	}
	
	public int getWhenOutOfRange() throws RemoteException
	{
		return paramInfo.getWhenOutOfRange();
	}
	
	/**
	 * The argument array arrives as a deserialized copy, and the result goes back to the client as
	 * another copy.
	 */
	public String[] detectInvalidValues(String[] values) throws RemoteException
	{
		return paramInfo.detectInvalidValues(values);
	}
	
	/**
	 * An RptServerException thrown by paramInfo.check reaches the remote caller as that declared
	 * exception, separate from RemoteException, which signals transport failures.
	 */
	public void check(String value) throws RptServerException,RemoteException
	{
		paramInfo.check(value);
	}
}
