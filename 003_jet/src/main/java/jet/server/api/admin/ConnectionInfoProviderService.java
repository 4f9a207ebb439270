/*
 * Declares a single reload of the provider's file, returning a boolean instead of throwing a
 * checked exception.
 */
package jet.server.api.admin;

/**
 * The server's ConnectionInfoProviderService, as its implementations (JRConnectionInfoProviderService) hold it and its callers use it.
 */
public interface ConnectionInfoProviderService
{
	public boolean reloadFile();
}
