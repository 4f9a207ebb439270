/*
 * Declares one numbered version of a resource as a tree node, carrying its ResourceInfo entity, a
 * version name and the id of its resource. toVersionRecord takes the tree manager and a user id
 * and returns an untyped Object, so callers must cast the record.
 */
package jet.server.intf.resource;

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

	public int getResourceID();

	public void setParent(Node parent);

	public Object toVersionRecord(ResourceTreeManager manager, String uid);

	public int getParentID();

	public PathInfoImpl getPathInfo(String userID);

	public void setAbsolutePath(String path);

	public void setDescription(String desc);

	public void setOwnerName(String ownerName);
}
