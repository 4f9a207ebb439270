/*
 * Gives ajax actions a shared log4j logger and a way to run a page inside the current DWR call and
 * capture its output as a string.
 */
package jet.portlet.ajax;

import uk.ltd.getahead.dwr.WebContextFactory;

import org.apache.log4j.Logger;

/**
 * Base of the ajax actions.
 */
public abstract class AbstractAjaxAction {
	protected static final Logger log = Logger.getLogger(AbstractAjaxAction.class);

	/**
	 * Runs the page in the current DWR request and returns what it writes.
	 */
	protected String forward(String page) {
		try {
			return WebContextFactory.get().forwardToString(page);
		} catch (Exception e) {
			log.error("Fail to forward to [" + page + "]: " + e);
			// A failed forward reaches the caller as null, not as an exception.
			return null;
		}
	}
}
