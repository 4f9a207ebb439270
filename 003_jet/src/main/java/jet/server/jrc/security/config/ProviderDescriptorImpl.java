package jet.server.jrc.security.config;

import jet.server.jrc.security.config.intf.ProviderDescriptor;

/**
 * This class is the default implementation for ProviderDescriptor.
 */
public class ProviderDescriptorImpl implements ProviderDescriptor
{
    /**
     * The name of provider
     */
    private String providerName;

    /**
     * The class name of provider
     */
    private String providerClassName;

    /**
     * The activation state of provider
     */
    private boolean active;

    /**
     * The constructor.
     */
    public ProviderDescriptorImpl( String providerName, String providerClassName,
            boolean active )
    {
        this.providerName = providerName;
        this.providerClassName = providerClassName;
        this.active = active;
    }

    /**
     * Get provider name.
     */
    public String getProviderName()
    {
        return this.providerName;
    }

    /**
     * Get provider class name.
     */
    public String getProviderClassName()
    {
        return this.providerClassName;
    }

    /**
     * Judge the activation state of the provider.
     */
    public boolean isActive()
    {
        return this.active;
    }

    /**
     * Display the informations defined in this descriptor.
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append( "The instance: ProviderDescriptorImpl-------\n" );

        buffer.append( "providerName: " + this.providerName + "\n" );
        buffer.append( "providerClassName: " + this.providerClassName + "\n" );
        buffer.append( "isActive: " + this.active + "\n" );

        buffer.append( "-------------------------------------------\n" );
        return buffer.toString();
    }
}
