/*
 * Reloads one cube's authorization on demand and reports the outcome as a boolean, logging and
 * turning any failure inside the reload into false.
 */
package jet.server.jrc.admin;

import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.CubeAuthorizeManager;
import com.mirevo.security.api.SecurityService;

import jet.server.api.admin.CatalogInfoManager;
import jet.server.log.ServiceLogger;

public class JRCatalogInfoManager implements CatalogInfoManager {

	public JRCatalogInfoManager() {
		super();
	}


	/**
	 * Reloads the authorization of the specified cube.
	 * @return true, if the reload succeeded.
	 */
	public boolean updateCubeAuthorization(String cubeName) {
		if (cubeName == null) {
			return false;
		}
		
		AuthorizeManager authMgr = 
			SecurityService.getInstance().getCubeAuthorizeManager(cubeName); 
		// The cast is inside the try, so a manager of another type or a null manager also yields
		// false instead of an exception.
		try {
			((CubeAuthorizeManager)authMgr).reload();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	
		return true;
	}


}
