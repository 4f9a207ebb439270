/*
 * Declares a single accessor for the server's user mail list.
 */
package jet.server.userman;

import jet.server.api.UserMailList;

/**
 * Contract of the server's JReportImplementation, as its implementations (UserAuthenticatorImpl) hold it and its callers use it.
 */
public interface JReportImplementation
{
	public UserMailList getMailList();
}
