/*
 * All three public lookups share getRealPath. It asks the resource tree manager of ServerEnv's
 * active realm for the node at the path and passes it through checkNode for the user. It then
 * returns the real path of the node's path info for that user. One shared instance is created when
 * the class loads.
 */
package jet.server.util;

import jet.server.ServerEnv;
import jet.server.intf.resource.Node;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

/**
 * Turns a resource path of the active realm's resource tree ("/folder/a.cat") into the real file
 * that holds it (for a resource, its latest version), as the user given sees the tree.
 */
public class ResourceConvertor {

	private static final ResourceConvertor instance = new ResourceConvertor();

	public static ResourceConvertor getInstance() {
		return instance;
	}

	public String getCatRealPath(String user, String path) {
		return getRealPath(user, path);
	}

	public String getLatestCatRealPath(String user, String path) {
		return getRealPath(user, path);
	}

	public String getRptRealPath(String user, String path) {
		return getRealPath(user, path);
	}

	private String getRealPath(String user, String path) {
		ResourceTreeManagerImpl tree = UserDataToolkit.getResourceManager(ServerEnv.getActiveRealm());
		// Without a tree manager, or for a null path, the path comes back unchanged.
		if (tree == null || path == null)
			return path;
		try {
			Node node = tree.getNodeByPath(path, user);
			return tree.checkNode(node, path, user).toPathInfo(user).getRealPath();
		} catch (Exception e) {
			// Any exception along the chain is logged and gives null.
			ServiceLogger.logError(e);
			return null;
		}
	}
}
