/*
 * Base holder for a resource's name, type, version limit, current version number, creator and
 * creation time. Subclasses set the type in their constructors. represent() gives the shorter
 * summary that ReportInfoImpl.toString uses, and ResourceImpl reads getVersionNumber to report its
 * latest version.
 */
package jet.server.jrc.resource;

import jet.server.intf.resource.ResourceInfo;

public abstract class ResourceInfoImpl implements ResourceInfo {

    protected String resourceName = null;
    /**
     * -1 until a subclass or caller sets a type; ReportInfoImpl sets 2.
     */
    protected int resourceType = -1;
    protected int maxVerNum;
    /**
     * Private, unlike the other fields, so subclasses reach it only through its getter and setter.
     */
    private int versionNumber;

    protected String creator = null;
    /**
     * Stored as a long; 0 until setCreatedTime is called.
     */
    protected long createdTime = 0;

    public ResourceInfoImpl() {
    }

    public String getName(){
	return resourceName;
    }

    public void setName(String nm){
	resourceName = nm;
    }
    
    public int getResourceType(){
	return resourceType;
    }

    public void setResourceType(int rt){
	resourceType = rt;
    }

    public int getMaxVerAmount(){
	return maxVerNum;
    }

    public void setMaxVerAmount(int max){
	maxVerNum = max;
    }

    /**
     * Leaves out version number, creator and time, which toString includes.
     */
    protected String represent() {
        return "name=" + resourceName + ", type=" + resourceType + ", maxVersionNum=" + maxVerNum;
    }

    public int getVersionNumber() {
    	return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
    	this.versionNumber = versionNumber;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
    
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("resourceName=").append(resourceName).append(";");
    	sb.append("resourceType=").append(resourceType).append(";");
    	sb.append("maxVerNum=").append(maxVerNum).append(";");
    	sb.append("versionNumber=").append(versionNumber).append(";");
    	sb.append("creator=").append(creator).append(";");
    	sb.append("createdTime=").append(createdTime);
    	
    	return sb.toString();
    }
}
