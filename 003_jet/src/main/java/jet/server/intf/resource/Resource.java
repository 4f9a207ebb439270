/*
 * Declares a tree node that holds numbered Versions, a ResourceInfo entity, a result Resource and
 * archive settings. Most version operations come in pairs, one taking a User and one not, so an
 * implementer must supply both forms. Versions are addressed by int number, and
 * getLatestVersionNumber and removeVersions work over the whole set.
 */
package jet.server.intf.resource;

import java.util.Vector;
import jet.server.intf.security.User;
import jet.server.jrc.resource.PathInfoImpl;

/**
 * Contract of the server's Resource, as its implementations (ResourceImpl) hold it and its callers use it.
 */
public interface Resource extends Node
{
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

	public void setResult(Resource res);

	public void removeVersions();

	public int getLatestVersionNumber();

	public boolean isArchiveNewVersion();

	public boolean isEnableArchivePolicy();

	public int getParentID();

	/**
	 * Returns the concrete PathInfoImpl for a user id string, so callers of this interface depend
	 * on that class directly.
	 */
	public PathInfoImpl getPathInfo(String userID);

	public void setAbsolutePath(String path);

	public void setDescription(String desc);

	public void setOwnerName(String ownerName);
}
