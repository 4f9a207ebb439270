/*
 * Defines what every action handler provides: process handles the action request, and
 * getPortletState then gives the state the portlet moves to next.
 */
package jet.portlet.action;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * Handles the action requests of one portlet state.
 */
public interface Action {
	public void process(ActionRequest request, ActionResponse response) throws PortletException;

	/**
	 * The portlet state the action leaves the portlet in.
	 */
	public int getPortletState();
}
