package jet.server.intf.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.PathInfo;
import jet.server.intf.security.User;
import jet.server.jrc.resource.PathInfoImpl;

/**
 * Contract of the server's Resource, as its implementations (ResourceImpl) hold it and its callers use it.
 */
public interface Resource extends Node
{
	public void remove();

	public Vector getVersions(User user);

	public Vector getVersions();

	public Version getVersion(int verNum, User user);

	public Version getVersion(int verNum);

	public void addVersion(Version version, User user);

	public void addVersion(Version version);

	public void removeVersion(int verNum, User user);

	public ResourceInfo getEntity();

	public void setEntity(ResourceInfo entity);

	public String getRealDir();

	public int getMaxVersionAmount();

	public void setMaxVersionAmount(int max);

	public byte getResourceType();

	public Resource getResult();

	public void setParent(Node parent);

	public PathInfo toPathInfo(String userID);

	public void setResult(Resource res);

	public void removeVersions();

	public int getLatestVersionNumber();

	public boolean setProperties(Hashtable props);

	public boolean isArchiveNewVersion();

	public boolean isEnableArchivePolicy();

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
