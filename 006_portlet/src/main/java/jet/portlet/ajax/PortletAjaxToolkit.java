/*
 * Static helpers for the AJAX path. They split a URL or form query into a parameter map, find the
 * portlet namespace in it, join a map back into a query string, and export a report into its body
 * text. exportReport depends on buildActioURL to rebuild the action URL that the exported report's
 * links point back to.
 */
package jet.portlet.ajax;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.portlet.container.ActiveReport;
import jet.portlet.container.ReportToolkit;

/**
 * Tool class.
 */
public class PortletAjaxToolkit {
	
	/**
	 * Builds the link target, exports the report, and returns its body decoded with the report's
	 * encoding.
	 */
	public static String exportReport(ActiveReport report, Map params, String namespace, String contextPath){
		// Example: action_url "/a", namespace "p1_" and params {action_url=/a, x=1} give
		// "/a?portlet_namespace=p1_&action_url=/a&x=1&channel_id=c7" for channel c7; the middle
		// order follows map iteration.
		String actionURL = params.get("action_url") + "?" + "portlet_namespace" + "=" + namespace + "&";
		actionURL += PortletAjaxToolkit.buildActioURL(params);
		actionURL += "&" + "channel_id" + "=" + report.getChannelId();
		ReportToolkit.exportReport(report, 
								   actionURL, 
								   contextPath + "/servlet/JRPortletGetFileServlet", 
								   namespace + "doLinkTypeAction",
								   namespace);
		
		if(report.getEncoding() != null){
			try {
				return new String(report.getReportBody(), report.getEncoding());
			} catch (UnsupportedEncodingException e) {
				// An encoding the JVM does not support yields null instead of a body.
				return null;
			}
		}
		else
			return new String(report.getReportBody());
	}
	
	/**
	 * Returns the value of the first key found ending in portlet_namespace, or null if none
	 * matches.
	 */
	public static String getNamespace(Map params){
		String namespace = null;

		for (Iterator it = params.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = (String) params.get(key);

			if (key.endsWith("portlet_namespace")) {
				namespace = value;
				break;
			}
		}
		
		return namespace;
	}
	
	/**
	 * Joins entries as key=value pairs separated by "&", values appended as stored. The trailing
	 * "&" is cut, and an empty map gives "".
	 */
	public static String buildActioURL(Map params){
		StringBuffer buffer = new StringBuffer();
        for (Iterator it = params.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String value = (String) params.get(key);
            buffer.append(key).append("=").append(value).append("&");
        }

        String url = buffer.toString();
        
        if(url.length() > 0)
        	return url.substring(0, url.length() - 1);
        else
        	return url;
	}
	
	/**
	 * Splits url at the first "?". For example, "/run?a=1&b=&c=2=3" gives action_url "/run" and a
	 * "1". "b=" splits to one piece and "c=2=3" to three, so both are dropped. A repeated key
	 * keeps its last value, and a URL with no "?" yields only action_url.
	 */
	public static Map parseParamsFromURL(String url){
		Map params = new HashMap();
        int index = url.indexOf("?");

        String actionURL = null;

        if (index == -1) {
            params.put("action_url", url);
            return params;
        } else {
            actionURL = url.substring(0, index);
            params.put("action_url", actionURL);
        }

        String queryString = url.substring(index + 1);
        String[] tempArray = queryString.split("&");
        
        if (tempArray != null) {
            for (int i = 0; i < tempArray.length; i++) {
                String[] nameValue = tempArray[i].split("=");
                
                if (nameValue != null && nameValue.length == 2)
                    params.put(nameValue[0], nameValue[1]);
            }
        }
        
        return params;
	}
	
	/**
	 * Like parseParamsFromURL, but every value is a String[] and repeated keys accumulate. For
	 * example, "s=a&s=b" gives s as {"a","b"}.
	 */
	public static Map parseParamsFromForm(String url){
		Map params = new HashMap();
        int index = url.indexOf("?");

        String actionURL = null;

        if (index == -1) {
            params.put("action_url", url);
            return params;
        } else {
            actionURL = url.substring(0, index);
            params.put("action_url", actionURL);
        }

        String queryString = url.substring(index + 1);
        String[] tempArray = queryString.split("&");
        
        if (tempArray != null){
        	for(int i = 0; i < tempArray.length; i++){
        		String[] nameValue = tempArray[i].split("=");
        		
        		if (nameValue != null && nameValue.length == 2){
        			Object obj = params.get(nameValue[0]);
        			if(obj != null){
        				String[] temp = null;
        				if(obj instanceof String[]){
        					// The array grows by copying into a new array one element longer, with
        					// the new value placed last.
        					temp = new String[((String[])obj).length + 1];
        					for(int j = 0; j < ((String[])obj).length; j++){
        						temp[j] = ((String[])obj)[j];
        					}
        					temp[((String[])obj).length] = nameValue[1];
        				}
        				params.put(nameValue[0], temp);
        			}
        			else
        				params.put(nameValue[0], new String[]{nameValue[1]});
        		}
        	}
        }
        
        
        return params;
	}
}
