/*
 * Passes web-side isEditing queries for a given type straight to the SecurityWebUIController
 * supplied at construction, adding no logic of its own.
 */
package jet.server.jrc.security;

import jet.server.api.SecurityWebAdaptor;
import jet.server.intf.security.SecurityWebUIController;


public class SecurityWebAdaptorImpl implements SecurityWebAdaptor {
	private SecurityWebUIController controller;

	public SecurityWebAdaptorImpl(SecurityWebUIController controller) {
		this.controller = controller;
	}


	public boolean isEditing(int type) {
		
		return this.controller.isEditing(type);
	}

}
