/*
 * Serves localized server messages from server.properties, keeping one cached factory per
 * normalized locale string. getFactory is the entry point, and findFactory routes other language
 * lookups through the same cache.
 */
package jet.server.util.nls;

import java.util.HashMap;
import java.util.Map;

class ServerResourcesFactory extends PropertyMessageResourcesFactory {
   private static Map factoryCache = new HashMap();

   protected ServerResourcesFactory(String lang) {
      super(lang);
   }

   /**
    * A null or blank locale becomes the inherited default locale's language. The value is then
    * lowercased and '_' becomes '-', so "zh_CN" and "ZH-cn" share the cache key "zh-cn".
    */
   static PropertyMessageResourcesFactory getFactory(String locale) {
      if (locale == null || locale.trim().length() == 0) {
         locale = defalutLocale.getLanguage();
      }

      locale = locale.toLowerCase().replace('_', '-');
      PropertyMessageResourcesFactory factory = (PropertyMessageResourcesFactory)factoryCache.get(locale);
      if (factory == null) {
         factory = new ServerResourcesFactory(locale);
         factoryCache.put(locale, factory);
      }

      return factory;
   }

   public String getMessage(String key, Object[] formats) {
      String message = super.getMessage(key, formats);
      // Null and whitespace-only results count as missing. The lookup falls back first to the
      // common resource factory for this locale directory and language path, then to the default
      // message.
      if (message == null || message.trim().length() == 0) {
         PropertyMessageResourcesFactory commonResFilter = PropertyMessageResourcesFactoryUtils.getCommonResourceFactory(this.localeDir);
         commonResFilter.setLanguagePath(this.languagePath);
         message = commonResFilter.getMessage(key, formats);
      }

      if (message == null || message.trim().length() == 0) {
         message = this.getDefaultMessage(key, formats);
      }

      return message;
   }

   protected String getFileName() {
      return "server.properties";
   }

   protected PropertyMessageResourcesFactory findFactory(String lang) {
      return getFactory(lang);
   }
}
