/*
 * Holds the session and user IDs, the realm, the creation and last-access times and the idle
 * limit. It also keeps the ExpiryListener registrations that invalidate notifies, and is
 * Serializable so it can be sent.
 */
package jet.server.api;

/**
 * A user's logged-in session on the report server; the remote monitor service hands sessions over RMI.
 */
public interface UserSession extends java.io.Serializable
{
	public String getID();

	public String getUserID();

	public String getRealm();

	/**
	 * True when the user was let in by an external authorizer rather than by a password.
	 */
	public boolean isExternalAuthorized();

	public long getCreationTime();

	public long getLastAccessTime();

	/**
	 * The idle time, in milliseconds, after which the session expires.
	 */
	public long getMaxInactiveInterval();

	/**
	 * Throws InvalidUserSessionException instead of updating when the session is no longer valid.
	 */
	public void refreshLastAccessTime() throws InvalidUserSessionException;

	/**
	 * Ends the session and tells its expiry listeners.
	 */
	public void invalidate();

	public void addExpiryListener(ExpiryListener listener);

	public void removeExpiryListener(ExpiryListener listener);
}
