/*
 * A provider's implementation class name and active flag, as SecurityXMLReader builds them from
 * each provider element.
 */
package jet.server.jrc.security.config.intf;

/**
 * Contract of the server's ProviderDescriptor, as its implementations (ProviderDescriptorImpl) hold it and its callers use it.
 */
public interface ProviderDescriptor
{
	public String getProviderClassName();

	public boolean isActive();
}
