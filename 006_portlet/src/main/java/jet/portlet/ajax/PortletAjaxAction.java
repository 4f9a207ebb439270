/*
 * Has one method; PortletAjaxActionFactory picks the implementation by code, and callers pass the
 * request parameters in the map.
 */
package jet.portlet.ajax;

import java.util.Map;

/**
 * An action called from the portlet page through DWR; it returns the HTML that replaces the
 * portlet's content.
 */
public interface PortletAjaxAction {
	public String process(Map params);
}
