/*
 * Builds a new ajax action on every call. Only code 0 is known; any other code throws
 * IllegalArgumentException.
 */
package jet.portlet.ajax;

/**
 * Gives the ajax action of a code of PortletAjaxBean.
 */
public class PortletAjaxActionFactory {
	public static PortletAjaxAction buildAction(int code) {
		switch (code) {
		case 0: // links of the report
			return new LinkTypeAjaxAction();
		default:
			throw new IllegalArgumentException("No portlet ajax action " + code);
		}
	}
}
