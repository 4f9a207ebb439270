/*
 * Each method only passes the language to the getFactory method of the matching factory class and
 * returns that result, so lookup and any reuse of factories belong to those classes.
 */
package jet.server.util.nls;

/**
 * Gives the message factories of the server's language resources, one per language and kind
 * (common, DHTML and server messages).
 */
public class PropertyMessageResourcesFactoryUtils {
	public static PropertyMessageResourcesFactory getCommonResourceFactory(String language) {
		return CommonResourcesFactory.getFactory(language);
	}

	public static PropertyMessageResourcesFactory getDhtmlResourceFactory(String language) {
		return DhtmlResourcesFactory.getFactory(language);
	}

	public static PropertyMessageResourcesFactory getServerResourceFactory(String language) {
		return ServerResourcesFactory.getFactory(language);
	}
}
