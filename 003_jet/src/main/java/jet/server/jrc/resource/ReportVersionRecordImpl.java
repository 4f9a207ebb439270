/*
 * Value holder for one archived report version, filled entirely by the constructor. Only realPath
 * can change afterwards. getReport and getResourcePath both return the same resourcePath.
 */
package jet.server.jrc.resource;

import java.util.Date;

import jet.server.api.ReportVersionRecord;

public class ReportVersionRecordImpl implements ReportVersionRecord {

    private int versionNumber;
    private String versionName;
    private String resourcePath;
    private Date createdTime;
    private String creator;
    private String versionID;
    private String realPath;

    /**
     * The argument order differs from the field order: versionID comes first, then resourcePath,
     * and only then versionNumber.
     */
    public ReportVersionRecordImpl(String versionID, String resourcePath, int versionNumber, String versionName, Date createdTime, String creator, String realPath){
        this.versionID = versionID;
        this.versionNumber = versionNumber;
        this.versionName = versionName;
        this.resourcePath = resourcePath;
        this.createdTime = createdTime;
        this.creator = creator;
        this.realPath = realPath;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public String getReport() {
        return resourcePath;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public String getCreator() {
        return creator;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public String getVersionID() {
        return versionID;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

}
