/*
 * A single query: whether editing is on for the kind named by an int type code.
 */
package jet.server.api;

/**
 * Contract of the server's SecurityWebAdaptor, as its implementations (SecurityWebAdaptorImpl, JRSecurityWebAdaptor) hold it and its callers use it.
 */
public interface SecurityWebAdaptor
{
	public boolean isEditing(int type);
}
