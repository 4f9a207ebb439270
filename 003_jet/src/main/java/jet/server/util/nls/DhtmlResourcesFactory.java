/*
 * Supplies one cached factory per language for dhtml.properties. When a key is missing there, it
 * looks in the common factory for the same locale and then falls back through getDefaultMessage,
 * so a lookup can touch up to three files.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Map;

class DhtmlResourcesFactory extends PropertyMessageResourcesFactory{
	/**
	 * 目前所有语言的DhtmlResourcesFactory
	 */
	private static Map factories=new HashMap();
	
	protected DhtmlResourcesFactory(String language) {
		super(language);
	}
	
	static PropertyMessageResourcesFactory getFactory(String language){
		if(language==null||language.trim().length()==0)language=defalutLocale.getLanguage();
		// Lowercasing and '_' to '-' give every spelling of a language one cache entry, for
		// example "zh_TW" becomes "zh-tw".
		language=language.toLowerCase().replace('_', '-');
		PropertyMessageResourcesFactory factory=(PropertyMessageResourcesFactory)factories.get(language);
		if(factory==null){
			factory=new DhtmlResourcesFactory(language);
			factories.put(language,factory);
		}
		return factory;
	}

	

	/**
	 * The lookup has three steps: this factory's own file, then the common factory for the same
	 * localeDir, then getDefaultMessage (base language, then English, then "???key???"). An empty
	 * string counts as missing, because the base getMessage returns "" for unknown keys.
	 */
	public String getMessage(String key, Object[] args) {
		String message= super.getMessage(key, args);
		if (message==null||message.trim().length()==0){
			PropertyMessageResourcesFactory factory=PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(localeDir);
			// The common factory is given this factory's path so both read from the same languages
			// root; setLanguagePath forces it to reload only when the path really differs.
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
		
		return "dhtml.properties";
	}

	/* (non-Javadoc)
	 * @see jet.server.util.nls.PropertyMessageResourcesFactory#findFactory(java.lang.String)
	 */
	protected PropertyMessageResourcesFactory findFactory(String language) {
		return getFactory(language);
	}

	
}
