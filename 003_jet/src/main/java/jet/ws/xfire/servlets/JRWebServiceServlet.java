/*
 * Sets up an XFire web service servlet that initializes the HTTP environment from JVM system
 * properties and then registers three SOAP services. super.init runs first, so the XFire instance
 * and controller used during registration already exist. Each service is built by an
 * ObjectServiceFactory bound to the XFire transport manager. It is given its implementation class
 * through the "xfire.serviceImplClass" property, has MTOM enabled, and is added to the
 * controller's service registry.
 */
package jet.ws.xfire.servlets;

import javax.servlet.ServletException;

import jet.server.api.http.HttpUtil;
import jet.webreport.ActiveReportService;
import jet.webreport.FileAccessService;
import jet.webreport.service.ActiveReportServiceImpl;
import jet.webreport.service.FileAccessServiceImpl;
import jet.ws.xfire.server.impl.JReportServerWsImpl;
import jet.ws.xfire.server.service.JReportServerWs;

import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.service.binding.ObjectServiceFactory;
import org.codehaus.xfire.transport.http.XFireServlet;

/**
 * JetReport WebService servlet
 */
public class JRWebServiceServlet extends XFireServlet {

	/**
	 * Inits this servlet.
	 * 
	 * @throws ServletException
	 */
	@Override
	public void init() throws ServletException {
		super.init();
		HttpUtil.initEnv(System.getProperties());
		registerServices();
	}

	/**
	 * Registers the services.
	 * 
	 * @throws ServletException
	 */
	private void registerServices() throws ServletException {
		// The "jrserver" service is registered first, using its own factory so that its
		// ignored-method setting stays local to it.
		addIgnoredMethods();
		create("ActiveReportService", ActiveReportService.class, ActiveReportServiceImpl.class);
		create("FileAccessService", FileAccessService.class, FileAccessServiceImpl.class);
	}

	private void addIgnoredMethods() throws ServletException {
		ObjectServiceFactory factory = new ObjectServiceFactory(getXFire().getTransportManager(), null);
		// Keeps the methods of java.lang.Comparable from being exposed as operations of the
		// "jrserver" service.
		factory.addIgnoredMethods("java.lang.Comparable");
		Service service = factory.create(JReportServerWs.class, "jrserver", null, null);
		service.setProperty("xfire.serviceImplClass", JReportServerWsImpl.class);
		service.setProperty("mtom-enabled", "true");
		getController().getServiceRegistry().register(service);
	}
	
	private void create(String serviceName, Class serviceClass, Class implClass) throws ServletException {
		// Each call builds a fresh factory, so the Comparable exclusion made in addIgnoredMethods
		// does not apply to these services.
		Service service = new ObjectServiceFactory(getXFire().getTransportManager(), null).create(serviceClass, serviceName, null, null);
		service.setProperty("xfire.serviceImplClass", implClass);
		service.setProperty("mtom-enabled", "true");
		getController().getServiceRegistry().register(service);
	}
}
