/*
 * Holds one catalog version's id, catalog, number, name, creation time, creator and real path, all
 * filled by the constructor. Only the real path can change afterwards, through setRealPath.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.CatalogVersionRecord;

public class CatalogVersionRecordImpl implements CatalogVersionRecord {

    private int versionNumber;
    private String versionName;
    private String catalog;
    private Date createdTime;
    private String creator;
    private String versionID;
    private String realPath;

    public CatalogVersionRecordImpl(final String versionID,final String catalog, final int versionNumber, final String versionName, 
                            final Date createdTime, final String creator, final String realPath){
        this.versionID = versionID;
        this.catalog = catalog;
        this.versionNumber = versionNumber;
        this.versionName = versionName;        
        this.createdTime = createdTime;
        this.creator = creator;
        this.realPath = realPath;
    }

    @Override
    public Date getCreatedTime() {
        return createdTime;
    }

    @Override
    public String getCatalog() {
        return catalog;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public int getVersionNumber() {
        return versionNumber;
    }

    @Override
    public String getCreator() {
        return creator;
    }

    /**
     * Returns the catalog value, so it always equals getCatalog().
     */
    @Override
    public String getResourcePath() {
        return catalog;
    }

    @Override
    public String getVersionID() {
        return versionID;
    }

    @Override
    public String getRealPath() {
        return realPath;
    }
    
    public void setRealPath(final String realPath){
        this.realPath = realPath;
    }

}
