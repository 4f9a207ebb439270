/*
 * Supplies one cached factory per language that reads its messages from common.properties. The
 * base class does the loading and formatting; this subclass only names the file and sends fallback
 * lookups back through its own cache.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Map;

class CommonResourcesFactory extends PropertyMessageResourcesFactory{

	/**
	 * 目前所有语言的CommonResourcesFactory
	 */
	private static Map factories=new HashMap();
	
	protected CommonResourcesFactory(String language) {
		super(language);
	}
	
	static PropertyMessageResourcesFactory getFactory(String language){
		// A null or blank language becomes the default locale's language, and the key is then
		// lowercased with '_' turned into '-', so "EN_us" and "en-US" share the "en-us" entry.
		if(language==null||language.trim().length()==0)language=defalutLocale.getLanguage();
		language=language.toLowerCase().replace('_','-');
		PropertyMessageResourcesFactory factory=(PropertyMessageResourcesFactory)factories.get(language);
		if(factory==null){
			factory=new CommonResourcesFactory(language);		
			factories.put(language,factory);
		}
		return factory;
	}

	/* (non-Javadoc)
	 * @see jet.server.util.nls.PropertyMessageResourcesFactory#getFileName()
	 */
	protected String getFileName() {
		return "common.properties";
	}

	/* (non-Javadoc)
	 * @see jet.server.util.nls.PropertyMessageResourcesFactory#findFactory(java.lang.String)
	 */
	protected PropertyMessageResourcesFactory findFactory(String language) {
		return getFactory(language);
	}

}
