/*
 * Holds one node of the resource tree as returned to web-service clients: its path, its parent's
 * path, the id of the user acting on it, and whether it is a folder and whether it is a report. It
 * is a plain mutable bean with no checks, so every field stays null or false until a setter is
 * called.
 */
package jet.ws.bean;

/**
* The ResourceNodeBean represents a node of a resource tree.
* Unlike {@link jet.server.api.PathInfo}, this bean also carries
* the id of the user operating the node.
*
*/
public class ResourceNodeBean
{
  /** the absolute path of this resource node*/
	private String absolutePath;	
	/** the parent node's path*/
	private String parentPath;
	/** Indicates who is operating this resource node*/	
	private String userId;
	/** Is this node represents as a folder*/
	private boolean isFolder;
	/** Is this node represents as a report*/
	private boolean isReport;
	
	
	/**
	 * @return Returns the absolutePath.
	 */
	public String getAbsolutePath() {
		return absolutePath;
	}
	/**
	 * @param absolutePath The absolutePath to set.
	 */
	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}
	
	
	/**
	 * @return Returns the parentPath.
	 */
	public String getParentPath() {
		return parentPath;
	}
	/**
	 * @param parentPath The parentPath to set.
	 */
	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}
	/**
	 * The accessors are spelled getUserID/setUserID while the field is userId, so property-based
	 * mapping sees a property named after the accessors.
	 */
	public String getUserID() {
		return userId;
	}
	
	/**
	 * @param userID The userID to set.
	 */
	public void setUserID(String userID) {
		this.userId = userID;
	}
	
	/**
	 * @return Returns the isFolder.
	 */
	public boolean getIsFolder() {
		return isFolder;
	}
	/**
	 * @param isFolder The isFolder to set.
	 */
	public void setIsFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}
	
	/**
	 * @return Returns the isReport.
	 */
	public boolean getIsReport() {
		return isReport;
	}
	/**
	 * @param isReport The isReport to set.
	 */
	public void setIsReport(boolean isReport) {
		this.isReport = isReport;
	}	
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The output starts with Object.toString (class name and hash code) and leaves out
		// parentPath, so two beans that differ only in parent path print alike.
		buf.append(super.toString()).append("[path=").append(absolutePath).append(", user=").append(userId).append(", isFolder=").append(isFolder).append(", isReport=").append(isReport).append("]");
		return buf.toString();
	}
}
