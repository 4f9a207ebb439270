/*
 * Registered on a UserSession through addExpiryListener; invalidate is what ends the session.
 */
package jet.server.api;

/**
 * Told when a user session ends, so that what the session held can be released.
 */
public interface ExpiryListener
{
	public void expire(UserSession session);
}
