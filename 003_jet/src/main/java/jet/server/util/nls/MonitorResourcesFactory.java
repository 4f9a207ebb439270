/*
 * Supplies one cached factory per language for monitor.properties. It fills missing keys from the
 * common factory for the same locale and then from the base-language and English fallbacks, so
 * monitoring text can reuse shared messages without copying them.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Map;

/**
 * 监控内容资源工厂
 */
class MonitorResourcesFactory extends PropertyMessageResourcesFactory{

	/**
	 * 目前所有语言的MonitorResourcesFactory
	 */
	private static Map factories=new HashMap();
	
	protected MonitorResourcesFactory(String language) {
		super(language);
	}
	
	/**
	 * Blank or null input uses the default locale's language, and normalizing case and separators
	 * keeps one cached instance per language.
	 */
	static PropertyMessageResourcesFactory getFactory(String language){
		if(language==null||language.trim().length()==0)language=defalutLocale.getLanguage();
		language=language.toLowerCase().replace('_','-');
		PropertyMessageResourcesFactory factory=(PropertyMessageResourcesFactory)factories.get(language);
		if(factory==null){
			factory=new MonitorResourcesFactory(language);
			factories.put(language,factory);
		}
		return factory;
	}
	
	/**
	 * An empty result counts as not found, because the base lookup turns unknown keys into "". The
	 * search then tries common.properties under the same path, and finally getDefaultMessage,
	 * which ends in "???key???".
	 */
	public String getMessage(String key, Object[] args) {
		String message= super.getMessage(key, args);
		if (message==null||message.trim().length()==0){
			PropertyMessageResourcesFactory factory=PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(localeDir);
			factory.setLanguagePath(languagePath);
			message=factory.getMessage(key,args);
		}
		if (message==null||message.trim().length()==0)message=getDefaultMessage(key, args);
		return message;
	}

	/* (non-Javadoc)
	 * @see jet.server.util.nls.PropertyMessageResourcesFactory#getFileName()
	 */
	protected String getFileName() {
		return "monitor.properties";
	}

	/* (non-Javadoc)
	 * @see jet.server.util.nls.PropertyMessageResourcesFactory#findFactory(java.lang.String)
	 */
	protected PropertyMessageResourcesFactory findFactory(String language) {
		return getFactory(language);
	}

}
