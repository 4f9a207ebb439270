package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.PathInfo;
import jet.server.intf.security.User;
import jet.server.jrc.resource.PathInfoImpl;

/**
 * Contract of the server's Folder, as its implementations (FolderImpl) hold it and its callers use it.
 */
public interface Folder extends Node
{
	public void remove();

	public String getRealPath();

	public void setRealPath(String realPath);

	public void addChild(Node node);

	public Vector getChildren(User user);

	public Vector getChildren();

	public boolean removeChild(Node node);

	public String getOwnerName();

	public void setOwnerName(String username);

	public boolean checkPermission(User user, Permission permission);

	public boolean hasChild(String childName);

	public Node getChild(String childname);

	public void setParent(Node node);

	public PathInfo toPathInfo(String propBasePath);

	public Vector getPublicChildren();

	public boolean setProperties(Hashtable properties);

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

	public String getDescription();

	public boolean setAcl(Acl acl, User user);

	public Acl getAcl();

	public boolean removeAcl(User user);

	public String getName();

	public void rename(String nn);

	public String getAbsolutePath();

	public Node getParent();

	public boolean isRoot();

	public String getCreatorName();

	public long getCreateTime();

	public int getID();

	public boolean isDynamic();

	public boolean isEnableLinkedCatalog();

	public void setEnableLinkedCatalog(boolean enableLinkedCatalog);

	public String getLinkedCatalog();

	public void setLinkedCatalog(String linkedCatalog);

	public boolean isUseInherited();

	public void setUseInherited(boolean useInherited);

	public int getParentID();

	public byte getNodeType();

	public PathInfoImpl getPathInfo(String userID);

	public void setDescription(String desc);

	public int getAclID();

	public void setAclID(int aclID);

	public boolean isOwnerOrCreator(String username);

	public boolean setNodeProperties(Hashtable props);

	public boolean setDefaultLinkedCatalogProps(Hashtable props);
}
