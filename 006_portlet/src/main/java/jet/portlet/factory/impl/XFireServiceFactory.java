/*
 * Builds XFire client proxies for the report server's services. getService turns a service
 * interface into an XFire service model, points a proxy at a URL built from the factory
 * parameters, and turns MTOM on for it. getReportServer wraps the jrserver proxy in JReportServer.
 */
package jet.portlet.factory.impl;

import jet.portlet.factory.ServiceFactory;
import jet.portlet.server.impl.JReportServer;
import jet.portlet.server.intf.ReportServer;
import jet.ws.xfire.server.service.JReportServerWs;

import org.codehaus.xfire.client.Client;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;

/**
 * Reaches the report server's web services through XFire clients. The factory parameter
 * "ws.root.url" is the root the services are published under; each service is at
 * root/serviceName, as the server's JRWebServiceServlet registers them ("jrserver" for the
 * report server, "ActiveReportService", "FileAccessService").
 */
public class XFireServiceFactory extends ServiceFactory {
	public ReportServer getReportServer() throws Exception {
		return new JReportServer((JReportServerWs) getService("jrserver", JReportServerWs.class));
	}

	public Object getService(String serviceName, Class serviceClass) throws Exception {
		// A new factory and model are built on every call, so each call gives an independent
		// proxy.
		ObjectServiceFactory factory = new ObjectServiceFactory();
		// as on the server, methods of java.lang.Comparable are no operations
		factory.addIgnoredMethods("java.lang.Comparable");
		Service model = factory.create(serviceClass, serviceName, null, null);
		// A root R and service jrserver give R/jrserver; a root that ends in a slash gives a
		// double slash.
		String url = getFactoryParams().getProperty("ws.root.url") + "/" + serviceName;
		Object proxy = new XFireProxyFactory().create(model, url);
		// the server's services send binary content with MTOM
		Client.getInstance(proxy).setProperty("mtom-enabled", "true");
		return proxy;
	}
}
