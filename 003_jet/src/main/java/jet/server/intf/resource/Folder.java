/*
 * A folder node in the resource tree. It holds child nodes that are added, removed, renamed and
 * looked up by name, and it has a parent, an owner, a real and an absolute path, archive and
 * version-limit settings, and flags for shared, dynamic-resource and fake folders. getChildren has
 * a User overload, so listing can depend on the user, while getPublicChildren takes none.
 */
package jet.server.intf.resource;

import java.util.Vector;
import jet.server.intf.security.User;
import jet.server.jrc.resource.PathInfoImpl;

/**
 * Contract of the server's Folder, as its implementations (FolderImpl) hold it and its callers use it.
 */
public interface Folder extends Node
{
	public String getRealPath();

	public void setRealPath(String realPath);

	public void addChild(Node node);

	public Vector getChildren(User user);

	public Vector getChildren();

	public boolean removeChild(Node node);

	public void setOwnerName(String username);

	public boolean hasChild(String childName);

	public Node getChild(String childname);

	public void setParent(Node node);

	public Vector getPublicChildren();

	public boolean isArchiveNewVersion();

	public boolean isEnableArchivePolicy();

	public int getMaxVersionAmount();

	public void setMaxVersionAmount(int maxCount);

	public boolean isShared();

	public void replaceChildName(String oldName, String newName);

	public boolean isEnableDynamicResource();

	public void setEnableDynamicResource(boolean data);

	public boolean isFakeFolder();

	public void setAbsolutePath(String absPath);

	public int getParentID();

	/**
	 * Builds a PathInfoImpl for the given user id; the return type is a concrete class, not an
	 * interface.
	 */
	public PathInfoImpl getPathInfo(String userID);

	public void setDescription(String desc);
}
