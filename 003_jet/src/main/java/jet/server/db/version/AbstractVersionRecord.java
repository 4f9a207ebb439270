package jet.server.db.version;

import java.io.Serializable;

/**
 * This class is the abstract description of a version record such as CatalogVersionRecord
 */

public abstract class AbstractVersionRecord implements Serializable {
    /**
     * version number
     */
    protected int verId;
    /**
     * version name
     */
    protected String verName;
    /**
     * resource Id
     */
    protected int recId;
    /**
     * the creator of some document
     */
    protected String creator; //who generated this document
    /**
     * created time
     */
    protected long crtTime; //when the doc is generated
    /**
     * the modifier of some doc
     */
    protected String modifier; //who modified it
    /**
     * modified time
     */
    protected long modTime; // when it was modified

    public String toString()
    {
        return "versionNumber=" + verId + " versionName=" + verName + " recId=" + recId + " creator=" + creator + " crtTime=" + crtTime + " modifier=" + modifier + " modTime=" + modTime;
    }

    /**
     * Get version number
     * 
     * @return versionNumber the version number
     */

    public int getVersionID()
    {
        return verId;
    }

    /**
     * Set a new version number
     * 
     * @param versionNumber the new version number
     */

    public void setVersionID(int versionNumber)
    {
        verId = versionNumber;
    }

    /**
     * Get version name
     * 
     * @return versionName the version name
     */

    public String getVersionName()
    {
        return verName;
    }

    /**
     * Set a new version name
     * 
     * @param versionName the new version name
     */

    public void setVersionName(String versionName)
    {
        verName = versionName;
    }

    /**
     * Get resource Id
     * 
     * @return recId the resource Id
     */

    public int getResourceID()
    {
        return recId;
    }

    /**
     * Set a new resource Id
     * 
     * @param resourceId the new resource Id
     */

    public void setResourceID(int resourceId)
    {
        recId = resourceId;
    }

    /**
     * Get creator
     * 
     * @return creator the creator
     */

    public String getCreator()
    {
        return creator;
    }

    /**
     * Set a new creator
     * 
     * @param creator the new creator
     */

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    /**
     * Get created time
     * 
     * @return crtTime created time
     */

    public long getCreatedTime()
    {
        return crtTime;
    }

    /**
     * Set a new created time
     * 
     * @param createdTime the new created time
     */

    public void setCreatedTime(long createdTime)
    {
        crtTime = createdTime;
    }

    /**
     * Get modifier
     * 
     * @return modifier the modifier
     */

    public String getModifier()
    {
        return modifier;
    }

    /**
     * Set a new modifier
     * 
     * @param modifier the new modifier
     */

    public void setModifier(String modifier)
    {
        this.modifier = modifier;
    }

    /**
     * Get modified time
     * 
     * @return modTime the modified time
     */

    public long getModifiedTime()
    {
        return modTime;
    }

    /**
     * Set a new modified time
     * 
     * @param modifiedTime the new modified time
     */

    public void setModifiedTime(long modifiedTime)
    {
        modTime = modifiedTime;
    }
}
