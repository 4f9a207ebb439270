/*
 * An error that carries a message id, its parameters and a cause, all passed unchanged to
 * JSException.
 */
package jet.server.resource;

import jet.JSException;

/**
 * The alias table of a user cannot be read or holds entries that cannot be placed.
 */
public class AliasTableError extends JSException
{
	private static final long serialVersionUID = 1L;

	public AliasTableError(int messageID, Object[] params, Throwable cause)
	{
		super(messageID, params, cause);
	}
}
