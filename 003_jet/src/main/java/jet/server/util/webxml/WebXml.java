/*
 * Holds the servlet names, classes and URL patterns read from a web application's WEB-INF/web.xml,
 * and resolves servlet classes to request paths. One shared instance is built on first request.
 * Its constructor builds a parser that resolves the standard DTD and XSD identifiers to bundled
 * copies. It then parses the descriptor and feeds each top-level element through initialize and
 * initWebXmlElement into three maps. Lookup methods read those maps afterwards. A separate lazily
 * loaded properties file supplies extra paths by key.
 */
package jet.server.util.webxml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jet.server.util.Resource;
import jet.server.util.ServletContextResource;

import org.xml.sax.InputSource;

// -web.xml 읽어서 config정보들 셋팅해준다.
// - 사용된 dtd들 : resources 이하에 있음
public class  WebXml {


	/**
	 * Built once in the constructor by webXmlParser and reused by every configure overload.
	 */
	protected XmlParser _xmlParser;

    /**
     * Keyed by servlet name; each value is the ServletMapping holding that name's URL patterns.
     */
    protected Map servletMappings;

    /**
     * Keyed by servlet name; shares its ServletHandler objects with servletClassMap.
     */
    protected Map servletNameMap;

    /**
     * Keyed by servlet class name, so getPathByServletClass can go from class to name to mapping.
     */
    protected Map servletClassMap;

    /**
     * Set by the first getInstance call only; later calls return it unchanged.
     */
    private static WebXml instance = null;

    protected ServletContext servletContext;

    /**
     * Any failure while configuring is swallowed, so the instance may exist with empty or partly
     * filled maps.
     */
    private WebXml(ServletContext servletContext) {

		// The maps and context are assigned after this, but configure runs last, so everything it
		// needs is ready by then.
		_xmlParser=webXmlParser(); // web.xml setting
		servletMappings = new HashMap();
		servletNameMap = new HashMap();
		servletClassMap = new HashMap();
		this.servletContext = servletContext ;

		try {
			configure();
		}
		catch (Throwable e) {}
	}

	/**
	 * With no context, configure still runs against a null ServletContext. Whatever it throws is
	 * discarded by the constructor.
	 */
	public static WebXml getInstance() {

	    if ( instance == null ) instance = new WebXml(null);

		return instance;
	}

	/**
	 * The context only takes effect when no instance exists yet. A later call with another context
	 * returns the earlier instance.
	 */
	public static WebXml getInstance(ServletContext servletContext) {

		if ( instance == null ) instance = new WebXml(servletContext);

		return instance;
	}


	/**
	 * Each DTD or schema is registered under its short file name and under its public or full
	 * system identifier. The parser can therefore load either form from the classpath resources
	 * below.
	 */
	public static XmlParser webXmlParser() {
		XmlParser p=new XmlParser();
	    java.net.URL url22 = WebXml.class.getResource("/jet/server/util/webxml/resources/web-app_2_2.dtd");
	    java.net.URL url23 = WebXml.class.getResource("/jet/server/util/webxml/resources/web-app_2_3.dtd");
	    java.net.URL jsp20 = WebXml.class.getResource("/jet/server/util/webxml/resources/jsp_2_0.xsd");
	    java.net.URL jsp21 = WebXml.class.getResource("/jet/server/util/webxml/resources/jsp_2_1.xsd");
	    java.net.URL j2ee14 = WebXml.class.getResource("/jet/server/util/webxml/resources/j2ee_1_4.xsd");
	    java.net.URL web24 = WebXml.class.getResource("/jet/server/util/webxml/resources/web-app_2_4.xsd");
	    java.net.URL web25 = WebXml.class.getResource("/jet/server/util/webxml/resources/web-app_2_5.xsd");
	    java.net.URL xsd = WebXml.class.getResource("/jet/server/util/webxml/resources/XMLSchema.dtd");
	    java.net.URL xml = WebXml.class.getResource("/jet/server/util/webxml/resources/xml.xsd");
	    java.net.URL j2eeclientxsd = WebXml.class.getResource("/jet/server/util/webxml/resources/j2ee_web_services_client_1_1.xsd");
	    java.net.URL j2eeclientxsd1_2 = WebXml.class.getResource("/jet/server/util/webxml/resources/javaee_web_services_client_1_2.xsd");
	    java.net.URL datatypes = WebXml.class.getResource("/jet/server/util/webxml/resources/datatypes.dtd");

		p.redirectEntity("web-app_2_2.dtd", url22);
		p.redirectEntity("-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN", url22);
		p.redirectEntity("web.dtd", url23);
		p.redirectEntity("web-app_2_3.dtd", url23);
		p.redirectEntity("-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN", url23);
		p.redirectEntity("XMLSchema.dtd", xsd);
		p.redirectEntity("http://www.w3.org/2001/XMLSchema.dtd", xsd);
		p.redirectEntity("-//W3C//DTD XMLSCHEMA 200102//EN", xsd);
		p.redirectEntity("jsp_2_0.xsd", jsp20);
		p.redirectEntity("http://java.sun.com/xml/ns/j2ee/jsp_2_0.xsd", jsp20);
		p.redirectEntity("jsp_2_1.xsd", jsp21);
		p.redirectEntity("http://java.sun.com/xml/ns/javaee/jsp_2_1.xsd", jsp21);
		p.redirectEntity("j2ee_1_4.xsd", j2ee14);
		p.redirectEntity("http://java.sun.com/xml/ns/j2ee/j2ee_1_4.xsd", j2ee14);
		p.redirectEntity("web-app_2_4.xsd", web24);
		p.redirectEntity("http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd", web24);
		p.redirectEntity("web-app_2_5.xsd", web25);
		p.redirectEntity("http://java.sun.com/xml/ns/javaee/web-app_2_5.xsd", web25);
		p.redirectEntity("xml.xsd", xml);
		p.redirectEntity("http://www.w3.org/2001/xml.xsd", xml);
		p.redirectEntity("datatypes.dtd", datatypes);
		p.redirectEntity("http://www.w3.org/2001/datatypes.dtd", datatypes);
		p.redirectEntity("j2ee_web_services_client_1_1.xsd", j2eeclientxsd);
		p.redirectEntity("http://www.ibm.com/webservices/xsd/j2ee_web_services_client_1_1.xsd", j2eeclientxsd);
		p.redirectEntity("javaee_web_services_client_1_2.xsd", j2eeclientxsd1_2);
		p.redirectEntity("http://www.ibm.com/webservices/xsd/javaee_web_services_client_1_2.xsd", j2eeclientxsd1_2);


		return p;

	}


	/**
	 * Reads the descriptor through the servlet context at the fixed path WEB-INF/web.xml.
	 */
	public void configure() throws Exception{
			Resource url = new ServletContextResource(servletContext, "WEB-INF/web.xml");
			InputStream in = null;

			initialize(_xmlParser.parse(url.getInputStream()));
	}


	/**
	 * Same processing as the default configure, but reads from a caller-supplied SAX source, for
	 * example in tests.
	 */
	public void configure(InputSource is) throws Exception {

		InputStream in = null;

			initialize(_xmlParser.parse(is));
	}


	/**
	 * Passes the string to XmlParser.parse. What that parser takes the string to be depends on
	 * XmlParser.
	 */
	public void configure(String xml) throws Exception {

		InputStream in = null;

			initialize(_xmlParser.parse(xml));
	}


	/**
	 * 실제 처리 부분
	 */
	protected void initialize(XmlParser.Node config)
	throws ClassNotFoundException, javax.servlet.UnavailableException {

		// Iterates the root element's children; text content between elements comes back as
		// non-Node objects and is skipped.
		Iterator iter = config.iterator();
		XmlParser.Node node = null;


			// Elements are applied in document order and processing stops at the first failure.
			// Entries added before it stay in the maps.
			while (iter.hasNext()) {
				try {
					Object o = iter.next();
					if (!(o instanceof XmlParser.Node)) continue;
					node = ((XmlParser.Node)o);
					String tag = node.getTag();

					initWebXmlElement(tag, node);
				}
				catch (ClassNotFoundException e) { throw e; }
				catch (Exception e) { throw new javax.servlet.UnavailableException("Configuration problem"); }
			}

	}


	/**
	 * 실제 설정한 태그에 따라 분기 (있을 수도 있고 아닐 수도)
	 */
	protected void initWebXmlElement(String tag, XmlParser.Node node) throws Exception {

		// Only servlet and servlet-mapping are handled; every other tag is ignored.
		if ("servlet".equals(tag)) /*initServlet(): web.xml 에서 servlet setting*/
			initServlet(node);
		else if ("servlet-mapping".equals(tag)) /*initServletMapping(): web.xml 에서 servlet mapping setting*/
			initServletMapping(node);
	}

	/**
	 * A repeated servlet name or class replaces the earlier handler in the matching map, so the
	 * last declaration wins.
	 */
	protected void initServlet(XmlParser.Node node){
		//get the servlet's name
		String servletName = node.getString("servlet-name", false, true);
		String servletClass = node.getString("servlet-class", false, true);
		ServletHandler servletHandler = new ServletHandler();
		servletHandler.setServletName(servletName);
		servletHandler.setServletClass(servletClass);
		servletNameMap.put(servletName, servletHandler);
		servletClassMap.put(servletClass, servletHandler);
	}


	/**
	 * A second servlet-mapping for the same servlet name replaces the first rather than adding to
	 * its patterns.
	 */
	protected void initServletMapping(XmlParser.Node node){
		String servletName = node.getString("servlet-name", false, true);
		ServletMapping servletMapping = new ServletMapping();
		servletMapping.setServletName(servletName);
		ArrayList urlPatterns = new ArrayList();
		Iterator iter2 = node.iterator("url-pattern");
		while (iter2.hasNext()) {
			XmlParser.Node node2 = (XmlParser.Node)iter2.next();
			urlPatterns.add(node2.toString(false, true));
		}
		String[] pathSpecs = (String[])urlPatterns.toArray(new String[urlPatterns.size()]);
		servletMapping.setPathSpecs(pathSpecs);
        servletMappings.put(servletName, servletMapping);
	}

	public Map getServletMappings() {
		return servletMappings;
	}

	public void setServletMappings(Map servletMappings) {
		this.servletMappings = servletMappings;
	}

	public Map getServlets(){
		return servletNameMap;
	}

	public void setServlets(Map servlets){
		this.servletNameMap = servlets;
	}

	public Map getServletClassMap() {
		return servletClassMap;
	}

	public void setServletClassMap(Map servletClassMap) {
		this.servletClassMap = servletClassMap;
	}

	public Map getServletNameMap(){
		return servletNameMap;
	}

	public void setServletNameMap(Map servletNameMap){
		this.servletNameMap = servletNameMap;
	}

	/**
	 * Only the first URL pattern is used. A missing class, a missing mapping or an empty pattern
	 * array throws inside the try and yields null.
	 */
	public String getPathByServletClass(String className) {
		try {
			// 서블릿 클래스에서 서블릿명 추출
			ServletHandler handler = (ServletHandler)servletClassMap.get(className);
			String servletName = handler.getServletName();

			// 서블릿명에서 패스 추출
			ServletMapping mapping = (ServletMapping)servletMappings.get(servletName);
			String path = mapping.getPathSpecs()[0].trim();
			if ( !path.startsWith("/") ) path = "/"+path;
			if ( path.endsWith("*") ) path = path.substring(0, path.length()-1);
			if ( path.endsWith("/") ) path = path.substring(0, path.length()-1);

			return path;
		}
		catch (Throwable e){
			return null;
		}

	}

	/**
	 * Uses the servlet context's display name, not the request context path, and falls back to ""
	 * when none is available.
	 */
	public String getContextPath() {
		if ( servletContext == null ) return "";

		String path = servletContext.getServletContextName();
		if ( path == null ) return "";
		return path;
	}

	/**
	 * Prefers the live request's context path and falls back to the context display name when no
	 * request is given.
	 */
	public String getContextPath(HttpServletRequest request) {

		if ( request == null ) return getContextPath();

		return request.getContextPath();
	}

	/**
	 * Loaded lazily from WEB-INF/jrserver.properties by the first getPathByProperty call.
	 */
	private Properties properties = null;

	public String getPathByProperty(String key) {
		try {
			// An empty properties object counts as not loaded, so a failed or empty load is
			// retried on the next call.
			if (properties == null || properties.size() == 0) {
				Resource url = new ServletContextResource(servletContext, "WEB-INF/jrserver.properties");

			    InputStream in = null;
                try {
    				properties = new Properties();
    				in = url.getInputStream();
    				properties.load(in);
                } catch (Exception e) {
                    // The finally block still closes the stream before this null is returned.
                    return null;
                } finally {
                    if (in != null) {try {in.close();} catch (Exception e) {}}
                }
			}
            return properties.getProperty(key);
		} catch (Throwable e) {
			return null;
		}
	}

	public ServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * Only later configure calls and property loads see this context. Maps already filled keep
	 * their contents.
	 */
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
}
