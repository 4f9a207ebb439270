/*
 * Plays the portal's side of one portlet window for tests. init hands a GenericPortlet a config
 * and context answered from the given init parameters, and render and action each build a fresh
 * request and response from dynamic proxies. Every request reads the host's shared fields, so
 * preferences, session entries, the mode and the user carry across calls, while attributes are
 * replaced per request. An action leaves the render parameters it set in renderParameters, which a
 * test passes to the next render, so the expected order is init first, then any sequence of action
 * and render calls.
 */
package jet.portlet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;

/**
 * The host's part of the JSR-168 contract for one portlet window, as a portal does it (the README's short host
 * example): the portlet's config and context (init parameters of portlet.xml's application), the signed-on user,
 * the window's preferences and portlet session, render and action requests with their parameters, action URLs,
 * and the request dispatcher that a portlet includes its pages with: the host records each page of the web application
 * it is asked to include (a portal hands it to its JSP engine with the request's attributes), and refuses a page that
 * the web application does not ship.
 */
class PortletHost {
	/** the web application of the portlets, whose pages the portlet includes */
	static final String WEBAPP = "006_portlet/src/main/webapp";
	/**
	 * Answers the context's getInitParameter; a name missing from the map yields null.
	 */
	final Map<String, String> initParams;
	/**
	 * Returned by getRemoteUser and wrapped by getUserPrincipal; when null, both return null.
	 */
	final String user;
	/**
	 * Preference values by name, shared by every request of this host and written through the
	 * preferences proxy's setValue and setValues; tests also seed it directly before a render.
	 */
	final Map<String, String[]> preferences = new HashMap<>();
	/**
	 * Session contents under the keys scoped builds, so portlet-scope and application-scope
	 * entries share one map without clashing.
	 */
	final Map<String, Object> session = new HashMap<>();
	/** the attributes of the last request, as a page included by it sees them */
	Map<String, Object> attributes = new HashMap<>();
	/** the pages included by the last request */
	final StringBuilder included = new StringBuilder();
	/** render parameters and mode set by the last action */
	Map<String, String[]> renderParameters = new HashMap<>();
	/**
	 * Reported by every request's getPortletMode; an action's setPortletMode changes it, and tests
	 * set it directly to render in EDIT or HELP.
	 */
	PortletMode mode = PortletMode.VIEW;
	/** the title the last render set */
	String title;
	/**
	 * Returned by getNamespace and used both in portlet-scope session keys and in the text of
	 * every URL.
	 */
	final String namespace = "w1_";

	/**
	 * The map is kept as given, so later changes to it are seen by the context.
	 */
	PortletHost(Map<String, String> initParams, String user) {
		this.initParams = initParams;
		this.user = user;
	}

	void init(GenericPortlet portlet) throws Exception {
		PortletContext context = proxy(PortletContext.class, (m, a) -> {
			switch (m) {
				case "getInitParameter": return initParams.get(a[0]);
				// The lambda captures the path passed to getRequestDispatcher in a, so each
				// include checks that path against WEBAPP at call time and then appends it with a
				// newline to included.
				case "getRequestDispatcher": return (PortletRequestDispatcher) (q, r) -> {
					// as the portal's JSP engine finds it: a page that the web application does not ship is not there
					if (!new java.io.File(WEBAPP, (String) a[0]).isFile())
						throw new javax.portlet.PortletException(a[0] + " is not in the web application");
					included.append(a[0]).append('\n');
				};
				case "getPortletContextName": return "reports";
				default: return null;
			}
		});
		// The config returns the same context on every call and a resource bundle whose only key
		// is the standard title key that GenericPortlet reads for the window title.
		portlet.init(proxy(PortletConfig.class, (m, a) -> {
			switch (m) {
				case "getPortletContext": return context;
				case "getPortletName": return "ReportPortlet";
				case "getResourceBundle": return new java.util.ListResourceBundle() {
					protected Object[][] getContents() {
						return new Object[][] { { "javax.portlet.title", "Report" } };
					}
				};
				default: return null;
			}
		}));
	}

	/** A render request with these parameters; what the portlet writes. */
	String render(GenericPortlet portlet, Map<String, String[]> parameters) throws Exception {
		// A new attributes map and an empty included buffer, so a test sees only what this render
		// set and included.
		attributes = new HashMap<>();
		included.setLength(0);
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		RenderRequest request = proxy(RenderRequest.class, (m, a) -> request(m, a, parameters));
		// Only the calls listed below do anything; every other response method returns null.
		RenderResponse response = proxy(RenderResponse.class, (m, a) -> {
			switch (m) {
				case "getWriter": return writer;
				case "getNamespace": return namespace;
				// Action and render URLs are built alike by url(), so both print the same text.
				case "createActionURL": case "createRenderURL": return url();
				case "setTitle": title = (String) a[0]; return null;
				default: return null;
			}
		});
		portlet.render(request, response);
		// Flushes before reading, so everything the portlet wrote is in out.
		writer.flush();
		return out.toString();
	}

	/** An action request with these parameters; its render parameters and mode are kept for the next render. */
	void action(GenericPortlet portlet, Map<String, String[]> parameters) throws Exception {
		// Unlike render, included is not cleared, so pages an action includes add to those of the
		// previous render until the next render clears them.
		attributes = new HashMap<>();
		// Collects this action's render parameters; they replace renderParameters only after
		// processAction returns, so if it throws, the previous ones stay.
		Map<String, String[]> next = new HashMap<>();
		ActionRequest request = proxy(ActionRequest.class, (m, a) -> request(m, a, parameters));
		ActionResponse response = proxy(ActionResponse.class, (m, a) -> {
			switch (m) {
				case "setRenderParameter":
					// setRenderParameter has a String and a String[] overload; both are stored as
					// arrays, a single String becoming a one-element array.
					next.put((String) a[0], a[1] instanceof String[] ? (String[]) a[1] : new String[] { (String) a[1] });
					return null;
				case "setPortletMode": mode = (PortletMode) a[0]; return null;
				default: return null;
			}
		});
		portlet.processAction(request, response);
		renderParameters = next;
	}

	/**
	 * Serves render and action requests alike: parameter calls read the given map, attribute calls
	 * the current attributes map, and the rest return the host's fields or fixed values.
	 */
	private Object request(String m, Object[] a, Map<String, String[]> parameters) {
		switch (m) {
			case "getParameter": {
				String[] v = parameters.get(a[0]);
				// The first value only, so {"a", "b"} gives "a"; an absent name gives null.
				return v == null ? null : v[0];
			}
			case "getParameterValues": return parameters.get(a[0]);
			case "getParameterMap": return parameters;
			case "getParameterNames": return Collections.enumeration(parameters.keySet());
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": attributes.put((String) a[0], a[1]); return null;
			case "removeAttribute": attributes.remove(a[0]); return null;
			case "getRemoteUser": return user;
			// A Principal whose getName returns the user.
			case "getUserPrincipal": return user == null ? null : (java.security.Principal) () -> user;
			// Each call makes a new session proxy, but all of them work on the same session map.
			case "getPortletSession": return portletSession();
			// Likewise, every preferences proxy works on the one preferences map, so a value an
			// action sets is seen by the next render.
			case "getPreferences": return preferences();
			case "getPortletMode": return mode;
			case "getWindowState": return WindowState.NORMAL;
			case "getLocale": return Locale.US;
			case "getContextPath": return "/reports";
			case "getResponseContentType": return "text/html";
			case "isUserInRole": return Boolean.FALSE;
			default: return null;
		}
	}

	private PortletSession portletSession() {
		return proxy(PortletSession.class, (m, a) -> {
			switch (m) {
				case "getAttribute": return session.get(scoped(a));
				case "setAttribute": session.put(scoped(a), a[1]); return null;
				case "removeAttribute": session.remove(scoped(a)); return null;
				case "getId": return "s1";
				default: return null;
			}
		});
	}

	/** PORTLET_SCOPE (the default) is the window's own; APPLICATION_SCOPE is shared by the application. */
	private String scoped(Object[] a) {
		// The scope is the third argument of setAttribute(name, value, scope) or the second of
		// getAttribute(name, scope) and removeAttribute(name, scope); with two arguments whose
		// second is not an Integer, as in setAttribute(name, value), PORTLET_SCOPE applies.
		int scope = a.length > 2 ? (Integer) a[2] : a.length == 2 && a[1] instanceof Integer ? (Integer) a[1]
				: PortletSession.PORTLET_SCOPE;
		// Portlet-scope names get the JSR-168 prefix javax.portlet.p.<namespace>?, so with
		// namespace w1_ the name error becomes javax.portlet.p.w1_?error; application-scope names
		// stay as given.
		return (scope == PortletSession.APPLICATION_SCOPE ? "" : "javax.portlet.p." + namespace + "?") + a[0];
	}

	private PortletPreferences preferences() {
		return proxy(PortletPreferences.class, (m, a) -> {
			switch (m) {
				case "getValue": {
					String[] v = preferences.get(a[0]);
					// Falls back to the caller's default when the name is absent or holds no
					// values.
					return v == null || v.length == 0 ? a[1] : v[0];
				}
				case "getValues": return preferences.getOrDefault(a[0], (String[]) a[1]);
				case "setValue": preferences.put((String) a[0], new String[] { (String) a[1] }); return null;
				case "setValues": preferences.put((String) a[0], (String[]) a[1]); return null;
				case "getMap": return preferences;
				default: return null;
			}
		});
	}

	/**
	 * Each URL keeps its own parameter map; toString ignores it and always prints the same text
	 * ending in the namespace.
	 */
	private PortletURL url() {
		Map<String, String> params = new HashMap<>();
		return proxy(PortletURL.class, (m, a) -> {
			switch (m) {
				case "setParameter": params.put((String) a[0], String.valueOf(a[1])); return null;
				case "toString": return "/portal/reports?action=" + namespace;
				default: return null;
			}
		});
	}

	/**
	 * One proxied call as the method's name and its arguments; handlers dispatch on the name and
	 * tell overloads apart by argument count or type.
	 */
	interface Call {
		Object answer(String method, Object[] args) throws Exception;
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, Call call) {
		return (T) Proxy.newProxyInstance(PortletHost.class.getClassLoader(), new Class[] { type }, (p, method, args) -> {
			// A call with no arguments arrives with null args; the empty array lets handlers test
			// a.length, as scoped does.
			Object[] a = args == null ? new Object[0] : args;
			if (method.getName().equals("hashCode")) return System.identityHashCode(p);
			if (method.getName().equals("equals")) return p == a[0];
			return call.answer(method.getName(), a);
		});
	}
}
