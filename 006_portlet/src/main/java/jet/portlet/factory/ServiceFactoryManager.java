/*
 * Creates a ServiceFactory by looking up its class name in a registry, hands it the caller's
 * Properties, and falls back to a new XFireServiceFactory when the name is not registered.
 */
package jet.portlet.factory;

import java.util.Hashtable;
import java.util.Properties;

import jet.portlet.factory.impl.XFireServiceFactory;

public class ServiceFactoryManager
{
    /**
     * The registry is static but only filled here, so until some instance has been constructed
     * every lookup takes the fallback branch, which builds the same XFire factory directly.
     */
    public ServiceFactoryManager()
    {
        factories.put(XFireServiceFactory.class.getName(), XFireServiceFactory.class);
    }

    private static Hashtable factories = new Hashtable();

    /**
     * 获取指定类型的ServiceFactory
     *
     * @param factoryName
     * @param params
     * @return
     */
    public static ServiceFactory getServiceFactory(String factoryName, Properties params)
    {
        ServiceFactory serviceFactory = null;
        Class clz = (Class) factories.get(factoryName);
        if (clz != null)
        {
            try
            {
                // Requires a public no-argument constructor; if instantiation fails the trace is
                // printed and null is returned.
                serviceFactory = (ServiceFactory) clz.newInstance();
                serviceFactory.setFactoryParams(params);
            }
            catch (InstantiationException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            serviceFactory = new XFireServiceFactory();
            serviceFactory.setFactoryParams(params);
        }
        return serviceFactory;
    }

}
