package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;
import jet.server.api.PathInfo;
import jet.server.intf.security.User;
import jet.server.jrc.resource.PathInfoImpl;

/**
 * Contract of the server's Version, as its implementations (VersionImpl) hold it and its callers use it.
 */
public interface Version extends Node
{
	public int getVersionNumber();

	public void setVersionNumber(int vn);

	public ResourceInfo getEntity();

	public void setEntity(ResourceInfo obj);

	public String getVersionName();

	public void setVersionName(String name);

	public void remove();

	public int getResourceID();

	public void setParent(Node parent);

	public PathInfo toPathInfo(String parentPath);

	public Object toVersionRecord(ResourceTreeManager manager, String uid);

	public boolean setProperties(Hashtable props);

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

	public boolean checkPermission(User user, Permission permission);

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

	public void setAbsolutePath(String path);

	public void setDescription(String desc);

	public int getAclID();

	public void setAclID(int aclID);

	public String getOwnerName();

	public void setOwnerName(String ownerName);

	public boolean isOwnerOrCreator(String username);

	public boolean setNodeProperties(Hashtable props);

	public boolean setDefaultLinkedCatalogProps(Hashtable props);
}
