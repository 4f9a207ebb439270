/*
 * Declares the descriptive record behind a resource: a name, an int type code, a version number,
 * the creator, a creation time as a long, and a real path that has a getter but no setter.
 */
package jet.server.intf.resource;

/**
 * Contract of the server's ResourceInfo, as its implementations (ResourceInfoImpl) hold it and its callers use it.
 */
public interface ResourceInfo
{
	public String getName();

	public void setName(String nm);

	public int getResourceType();

	public void setResourceType(int rt);

	public int getVersionNumber();

	public void setVersionNumber(int versionNumber);

	public String getCreator();

	public void setCreator(String creator);

	public long getCreatedTime();

	public void setCreatedTime(long createdTime);

	public String getRealPath();
}
