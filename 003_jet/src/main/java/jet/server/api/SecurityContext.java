/*
 * Read-only: nothing in this interface lets the engine change what the factory reported.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Who runs a report, as a custom security-context factory describes the user to the engine: the
 * user's name, mail address, salutation and role names.
 */
public interface SecurityContext
{
	public String getUserName();

	public String getEmail();

	public String getSalutation();

	/**
	 * The names (String) of the user's roles; may be null.
	 */
	public Vector getRoles();
}
