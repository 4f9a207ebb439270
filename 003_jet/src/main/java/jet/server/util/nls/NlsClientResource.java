/*
 * Works out the display language for an HTTP request and hands out a server message factory for
 * it. The language is kept in the session under "ServerLanguage". Factories are cached across all
 * instances in a static Hashtable keyed by language string. setCurrentLanguage can queue a
 * one-shot "DhtmlLanguage" override that the next getServerResourceFactory call uses and then
 * removes.
 */
package jet.server.util.nls;

import java.io.File;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.cs.util.APIUtil;
import jet.server.api.UserPreferenceManager;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.log.ServiceLogger;
import jet.web.dhtml.DHTMLUtil;

/**
 * 客户端程式资源
 */
public class NlsClientResource {

	private HttpServletRequest request = null;
	/**
	 * 此Hashtable中存放着所有的PropertyMessageResourcesFactory工厂类
	 */
	private static Hashtable resourceFactories = null;
	/**
	 * Storing "ServerLanguage" on first construction means later getLanguage calls return that
	 * session value, so the preference and header checks run only until a language is saved,
	 * unless a valid jrs.language parameter overrides it.
	 */
	public NlsClientResource(HttpServletRequest request) {
		this.request = request;
		HttpSession session = request.getSession();
		if (session.getAttribute("ServerLanguage") == null) {
			session.setAttribute("ServerLanguage", getLanguage());
		}
		if (resourceFactories == null) {
			resourceFactories = new Hashtable();
		}
	}

	/**
	 * 获取当前使用的语言
	 * 
	 * @return String
	 */
	public String getLanguage() { 
		// Precedence: a well-formed jrs.language request parameter, then the session value, then
		// the user preference or the Accept-Language header.
		String language = request.getParameter("jrs.language"); 
		// Only tag-like values pass, such as "en", "zh_TW" or "de-DE-1996"; a value like "../x"
		// fails and the lookup moves on to the session.
		if (language != null && language.matches("[A-Za-z]{2,8}([_-][A-Za-z0-9]{1,8}){0,2}")) {
			return language;
		}
		
		language = (String)request.getSession().getAttribute("ServerLanguage");
		if(language != null && language.length() > 0) {
			return language;
		}
		
		String user="";
		UserPreferenceManager upm=null;
		if (System.getProperty("jrs.remote.dispatcher") != null){
			try {
				HttpRptServer dispatchedServer = RemoteDispatcherFactory.getInstance().getDispatchedServer(request);
				user = dispatchedServer.getHttpUserSessionManager().getUser(request);
				upm=dispatchedServer.getUserPreferenceManager();
			} catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}else{
			// The HTTP report server environment is set up from system properties on first use,
			// before the user and the preference manager are read from it.
			if(HttpUtil.getHttpRptServer()==null)HttpUtil.initEnv(System.getProperties());//init for HTTP adaptor
			user = HttpUtil.getUser(request);
			upm = HttpUtil.getHttpRptServer().getUserPreferenceManager();
		}
		
		Properties userPreference = upm.getUserPreference(user);
		String key;
		// The stored locale_nls is used only when the user has enabled display language settings,
		// and defaults to "en" when unset.
		boolean enablelocale = APIUtil.getBoolean(userPreference.getProperty("enable_setting_display_language"), false);
		if (enablelocale) {
			key = userPreference.getProperty("locale_nls", "en");
		} else {
			String language_header = request.getHeader("Accept-Language");
			if (language_header != null) {
				// Only the first listed range is kept, so "zh-CN,zh;q=0.9,en" gives "zh-CN".
				key = language_header.split(",")[0];
			} else {
				key = "en";
			}
		}
		return key;
	}

	/**
	 * 获取当前使用的Locale
	 * 
	 * @return Locale
	 */
	public Locale getLocale() {
		// Parts are split on '_' after '-' is normalized. For example, "zh-TW" gives
		// Locale("zh","TW",""), and "en_US_POSIX" gives Locale("en","US","POSIX"). A string that
		// starts with '_' has pos 0 and is used whole as the language.
		Locale currentLocale = null;
		String language = getLanguage();
		if (language == null || language.length() == 0)
			currentLocale = new Locale("en", "US");
		else {
			language = language.replaceAll("-", "_");
			String country = "";
			String variant = "";
			String m_pos = "";
			int pos = language.indexOf("_");
			if (pos > 0) {
				m_pos = language.substring(0, pos);
				String m_language = language.substring(pos + 1);
				int pos1 = m_language.indexOf("_");
				if (pos1 > 0) {
					country = m_language.substring(0, pos1);
					variant = m_language.substring(pos1 + 1);
				} else {
					country = m_language;
				}
			} else {
				m_pos = language;
			}
			currentLocale = new Locale(m_pos, country, variant);
		}
		return currentLocale;
	}

	/**
	 * 创建一个适合的PropertyMessageResourcesFactory
	 * 
	 * @param language
	 * @return PropertyMessageResourcesFactory
	 */
	private PropertyMessageResourcesFactory createResourceFactory(
			String language) {
		PropertyMessageResourcesFactory resourceFactory = PropertyMessageResourcesFactoryUtils
				.getServerResourceFactory(language);
		// On a standalone server, files are read from the home path's resources/server/languages
		// directory instead of the classpath.
		if(HttpUtil.isStandaloneServer())resourceFactory.setLanguagePath( 
				HttpUtil.getHttpRptServer().getServerEnv().getHomePath()
				+"resources"+File.separator+"server"+File.separator+"languages"+File.separator
		);
		return resourceFactory; 
	}

	/**
	 * A pending "DhtmlLanguage" wins over the computed language and is removed once used, so the
	 * override applies to one call only. Either way, the chosen language is saved as
	 * "ServerLanguage" and its factory is cached or created.
	 */
	public PropertyMessageResourcesFactory getServerResourceFactory() {
		PropertyMessageResourcesFactory resourceFactory = null;
		HttpSession session = request.getSession();
		String dhtmlLanguage = (String) session.getAttribute("DhtmlLanguage");
		String oldServerLanguage = (String) session
				.getAttribute("ServerLanguage");
		String serverLanguage = getLanguage();
		if (dhtmlLanguage == null || dhtmlLanguage.length() <= 0) {
			if (resourceFactories.get(serverLanguage) != null) {
				resourceFactory = (PropertyMessageResourcesFactory) resourceFactories
						.get(serverLanguage);
			} else {
				resourceFactory = createResourceFactory(serverLanguage);
				resourceFactories.put(serverLanguage, resourceFactory);
			}
			session.setAttribute("ServerLanguage", serverLanguage);
			// 语言发生变化时同步DHTML的当前语言
			if(!serverLanguage.equals(oldServerLanguage))append(request);
		} else {
			if (resourceFactories.get(dhtmlLanguage) != null) {
				resourceFactory = (PropertyMessageResourcesFactory) resourceFactories
						.get(dhtmlLanguage);
			} else {
				resourceFactory = createResourceFactory(dhtmlLanguage);
				resourceFactories.put(dhtmlLanguage, resourceFactory);
			}
			session.setAttribute("ServerLanguage", dhtmlLanguage); 
			session.removeAttribute("DhtmlLanguage"); 
		}
		return resourceFactory; 
	}

	/**
	 * The language is saved as "DhtmlLanguage" so the next getServerResourceFactory call in this
	 * session picks it up and then clears it.
	 */
	public static void setCurrentLanguage(HttpServletRequest request) {
		NlsClientResource testMe = new NlsClientResource(request);
		String language = testMe.getLanguage();
		testMe.request.getSession().setAttribute("DhtmlLanguage", language);
	}
	
	private static void append(HttpServletRequest request){
		DHTMLUtil.setCurrentLanguage(request);
	}
}
