/*
 * Keeps string values in memory, keyed by namespace followed by name, in one static synchronized
 * map that every caller shares through getInstance. For example, put("p1_", "size", "5") is read
 * back by get("p1_", "size"). Nothing is persisted, and an unknown key yields null.
 */
package jet.portlet.ajax;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Save some preference value to this class to storage it in memory.
 */
public class AjaxPortletPreference {
	
	private static AjaxPortletPreference INSTANCE = new AjaxPortletPreference();
	
	/**
	 * Static rather than per instance; the synchronized wrapper makes each single get or put
	 * atomic.
	 */
	private static Map values = Collections.synchronizedMap(new HashMap());
	
	public String get(String namespace, String name){
		return (String)values.get(namespace + name);
	}
	
	public void put(String namespace, String name, String value){
		values.put(namespace + name, value);
	}
	
	private AjaxPortletPreference(){
		
	}
	/**
	 * Get AjaxPortletPreference's instance by singleton pattern.
	 * @return The only one AjaxPortletPreference's instance in this jvm.
	 */
	public static synchronized AjaxPortletPreference getInstance(){
		return INSTANCE;
	}
	
}
