/*
 * Declares a serializable view of a stored path. It covers identity, type flags such as directory,
 * report and catalog, ownership, and version, archive and linking settings.
 */
package jet.server.api;

import java.io.Serializable;

public interface PathInfo extends Serializable
{
	public String getUserID();

	public String getPath();

	public String getName();

	public String getParentPath();

	/**
	 * getRealPath and getFileInfo are the only methods here that declare RptServerException.
	 */
	public String getRealPath() throws RptServerException;

	public String getDescription();
	
	public boolean isResourceNode();

	public boolean isDir();

	public boolean isFile();
	
	public boolean isCatalog();
	
	public boolean isReport();

	public boolean isSelfContainReport();

	public boolean isAdhocReport();
	
	public boolean isShared();
	
	public String[] getFileInfo() throws RptServerException;
	
	public boolean isResult();
	
	public boolean isInUserDir();
	
	public int getMaxVersionAmount();
	
	/**
	 * Tests a given user id, whereas getUserID returns the id held by the path.
	 */
	public boolean isOwner(String userID);
	
	public int getLatestVersionNumber();
	
	public boolean isArchiveNewVersion();

	public boolean isEnableArchivePolicy();
	
	public boolean isDynamic();
	
	public boolean isEnableDynamicResource();

	public boolean isEnableLinkedCatalog();
	
	public String getLinkedCatalog();
	
	public boolean isUseInherited();
	
	/**
	 * which fileInfo is used ,use the profile name to get it 
	 * */
	public String getProfileName();
	
	public long getLastModified();
}
