/*
 * Abstract base for pluggable web service back ends: a subclass supplies the report server and
 * looks up named service objects, while this base holds a Properties set that
 * ServiceFactoryManager fills right after creating the instance, so subclasses read their
 * configuration through getFactoryParams.
 */
package jet.portlet.factory;

import java.util.Properties;

import jet.portlet.server.intf.ReportServer;

/**
 *  <p/> Web Service Factory. This is the interface. Design a Factory for implementing the pluggable structure of
 *  different ws framework.
 *
 */
public abstract class ServiceFactory
{
    /**
     * Always non-null; only its contents are replaced, never the object, so a reference returned
     * by getFactoryParams reflects later calls to setFactoryParams.
     */
    private Properties factoryParams = new Properties();

    /**
     * Get params for this ServiceFactory implementation.
     *
     * @return ServiceFactory params.
     */
    protected Properties getFactoryParams()
    {
        return factoryParams;
    }

    /**
     * Set params for this ServiceFactory implementation.
     *
     * @param params
     */
    protected void setFactoryParams(Properties params)
    {
        // Clearing first means a second call replaces the settings rather than merging them; a
        // null argument leaves the set empty.
        factoryParams.clear();
        if (params != null)
            factoryParams.putAll(params);
    }

    /**
     * Get ReportServer instance.
     *
     * @return ReportServer instance.
     * @throws Exception
     */
    public abstract ReportServer getReportServer() throws Exception;

    /**
     * get different WS Service instance, eg. ActiveReportService, DHTMLService instance.
     *
     * @param serviceName serivce Name , eg. ActiveReportService.
     * @param serviceClass serivce Class , eg. ActiveReportService Class.
     * @return Object Service implementation, eg. ActiveReportService .
     * @throws Exception
     */
    public abstract Object getService(String serviceName, Class serviceClass) throws Exception;
}
