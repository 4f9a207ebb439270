/*
 * Shared base for the portlet's action handlers. It records a numeric portlet state in an instance
 * field and in the portlet session. It also copies request parameters onto the action response as
 * render parameters, so they are still there in the render phase. The session key is
 * "portlet_state" prefixed with the request's "portlet_namespace" parameter, so each portlet
 * window keeps its own state. The two copy helpers differ only in whether the collection filters
 * names out or in, and a null collection copies everything.
 */
package jet.portlet.action;

import java.util.Collection;
import java.util.Enumeration;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletSession;

import org.apache.log4j.Logger;

/**
 *
 * <p>This class is the base class of all the Action instances. </p>
 *
 */
public abstract class AbstractAction {
	/**
	 * <p>Refer to an instance of <CODE>Logger</CODE> used for logging all information,
	 * warnings, errors for this class.</p>
	 */
	protected static final Logger log = Logger.getLogger(AbstractAction.class);


	/**
	 * Value last passed to setPortletState. The subclasses in this document keep their own state
	 * field and override getPortletState, so their getters do not return this one.
	 */
	private int portletState;

	/**
	 * Get the portlet state that represents the current status of the current portlet instance.
	 * @return the portlet state of the current portlet instance.
	 */
	public int getPortletState() {
	    return this.portletState;
    }

	/**
     * Set the portlet state to the session for the current portlet instance.
     * @param portletState, the current status of the current portlet instance.
     * @param request, an instance of <CODE>ActionRequest</CODE>, represents the current
     * 				   request to the portlet container.
     */
	public void setPortletState(int portletState,ActionRequest request) {
		this.portletState = portletState;
		// The namespace comes from a request parameter. If it is absent, string concatenation
		// turns it into "null", and the key becomes "nullportlet_state".
		String pNamespace = request.getParameter("portlet_namespace");
		PortletSession session = request.getPortletSession();
		// Stored in PORTLET_SCOPE under the same key the other actions write directly, so
		// whichever action runs last decides the stored value.
		session.setAttribute(pNamespace+"portlet_state",new Integer(portletState), PortletSession.PORTLET_SCOPE);
	}

	/**
	 * Copy all the parameters in the request except the specified parameters in the
	 * excluded list to the action response.
	 * @param request,   an instance of <CODE>ActionRequest</CODE>.
	 * @param response,  an instance of <CODE>ActionResponse</CODE>.
	 * @param exclusion, a list of excluded parameters that must not be copied.
	 */
	public void copyPropertiesExclude(ActionRequest request,ActionResponse response,Collection exclusion) {
        // Copy all the parameters which not used in action
        Enumeration enu = request.getParameterNames();
        String paramName;
        if (exclusion == null) {
        	while (enu.hasMoreElements()) {
        		paramName = (String)enu.nextElement();
        		// getParameter yields only the first value, so a parameter sent several times
        		// reaches the render phase as a single value.
        		response.setRenderParameter(paramName,request.getParameter(paramName));
        	}
        } else {
        	while (enu.hasMoreElements()) {
        		paramName = (String)enu.nextElement();
        		if (!exclusion.contains(paramName)) {
        			response.setRenderParameter(paramName,request.getParameter(paramName));
        		}
        	}
        }
    }

	/**
	 * Copy all the parameters in the collection to the action response from the request.
	 * If the collection is null, all the parameters are copied.
	 * @param request,   an instance of <CODE>ActionRequest</CODE>.
	 * @param response,  an instance of <CODE>ActionResponse</CODE>.
	 * @param inclusion, a list of parameters that must be copied.
	 */
	public void copyPropertiesInclude(ActionRequest request,ActionResponse response,Collection inclusion) {
		Enumeration enu = request.getParameterNames();
        String paramName;
        if (inclusion == null) {
        	while (enu.hasMoreElements()) {
        		paramName = (String)enu.nextElement();
        		response.setRenderParameter(paramName,request.getParameter(paramName));
        	}
        } else {
        	while (enu.hasMoreElements()) {
        		paramName = (String)enu.nextElement();
        		// Names listed in inclusion but absent from the request are never set, because the
        		// loop walks the request's names and not the collection.
        		if (inclusion.contains(paramName)) {
        			response.setRenderParameter(paramName,request.getParameter(paramName));
        		}
        	}
        }
	}

}
