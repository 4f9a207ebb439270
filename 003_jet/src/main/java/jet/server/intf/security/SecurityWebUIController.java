/*
 * Declares one query, isEditing, which answers for an int data type code.
 */
package jet.server.intf.security;

/**
 * Contract of the server's SecurityWebUIController, as its implementations (SecurityWebUIControllerImpl) hold it and its callers use it.
 */
public interface SecurityWebUIController
{
	public boolean isEditing(int i_dataType);
}
