/*
 * A checked exception for failures of trigger operations, carrying a message ID, parameters and a
 * cause.
 */
package jet.server.api.trigger;

import jet.JSException;

/**
 * A trigger cannot be created, deleted or fired.
 */
public class TriggerManageException extends JSException {

	/**
	 * A fixed version number for Java serialization; changing it makes old serialized instances
	 * fail to load.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Passes all three arguments to JSException unchanged.
	 */
	public TriggerManageException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
