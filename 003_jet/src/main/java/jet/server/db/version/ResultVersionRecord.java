/*
 * Extends AbstractVersionRecord with the fields of a stored report result. The inherited version
 * fields are filled straight from this constructor, so they must stay visible to the subclass. The
 * full constructor sets everything except reportAmount and reportName, which change only through
 * their setters. toString builds on the superclass text and adds only the result file.
 */
package jet.server.db.version;

import java.io.Serializable;

/**
 * A row of the result version table: a version of a report result with the catalog and report
 * versions it was run from, its files, formats, expiration and the task that made it.
 */
public class ResultVersionRecord extends AbstractVersionRecord implements Serializable {

    /**
     * catalogVerNum, catalogResNum, reportVerNum and reportResNum are independent ints. Nothing
     * here checks that they refer to existing catalog or report versions.
     */
    private int catalogVerNum;
    private int catalogResNum;
    private int reportVerNum;
    private int reportResNum;
    private String paramFile;
    private String resultFile;
    /**
     * Held as a long bit set, like the format fields of ResultDetailedInfo. The meaning of each
     * bit belongs to the code that writes it.
     */
    private long resultFmts;
    private int launchType;
    private String taskID;
    /**
     * expirationTime, expire and expireationMethod are stored side by side with no check between
     * them. Any combination the caller passes is kept.
     */
    private long expirationTime;
    private boolean expire;
    private int expireationMethod;
    private String specifiedFolder;
    /**
     * reportAmount and reportName are not constructor arguments. They stay 0 and null until
     * setReportAmount and setReportName run.
     */
    private int reportAmount;
    private String reportName;

    /**
     * Leaves every field at its default, 0, null or false, for setter-based filling.
     */
    public ResultVersionRecord() {
    }

    /**
     * Assigns the inherited verId, verName, recId, creator, crtTime, modifier and modTime
     * directly. The resID argument goes into recId.
     */
    public ResultVersionRecord(int verID, String verName, int resID, String creator, long crtTime, String modifier,
            long modTime, int catalogVerNum, int catalogResNum, int reportVerNum, int reportResNum, String paramFile,
            String resultFile, long resultFmts, int launchType, String taskID, long expirationTime, boolean expire,
            int expireationMethod, String specifiedFolder) {
        this.verId = verID;
        this.verName = verName;
        this.recId = resID;
        this.creator = creator;
        this.crtTime = crtTime;
        this.modifier = modifier;
        this.modTime = modTime;
        this.catalogVerNum = catalogVerNum;
        this.catalogResNum = catalogResNum;
        this.reportVerNum = reportVerNum;
        this.reportResNum = reportResNum;
        this.paramFile = paramFile;
        this.resultFile = resultFile;
        this.resultFmts = resultFmts;
        this.launchType = launchType;
        this.taskID = taskID;
        this.expirationTime = expirationTime;
        this.expire = expire;
        this.expireationMethod = expireationMethod;
        this.specifiedFolder = specifiedFolder;
    }

    public int getCatalogVerNum() {
        return catalogVerNum;
    }

    public void setCatalogVerNum(int catalogVerNum) {
        this.catalogVerNum = catalogVerNum;
    }

    public int getCatalogResNum() {
        return catalogResNum;
    }

    public void setCatalogResNum(int catalogResNum) {
        this.catalogResNum = catalogResNum;
    }

    public int getReportVerNum() {
        return reportVerNum;
    }

    /**
     * The setter for reportVerNum is named setReprotVerNum, and callers must use that exact name.
     */
    public void setReprotVerNum(int reportVerNum) {
        this.reportVerNum = reportVerNum;
    }

    public int getReportResNum() {
        return reportResNum;
    }

    public void setReportResNum(int reportResNum) {
        this.reportResNum = reportResNum;
    }

    public String getParamFile() {
        return paramFile;
    }

    public void setParamFile(String paramFile) {
        this.paramFile = paramFile;
    }

    public String getResultFile() {
        return resultFile;
    }

    /**
     * Sets the one resultFile string that getResultFile and toString read.
     */
    public void setResultFiles(String resultFile) {
        this.resultFile = resultFile;
    }

    public long getResultFmts() {
        return resultFmts;
    }

    public void setResultFmts(long resultFmts) {
        this.resultFmts = resultFmts;
    }

    public int getLaunchType() {
        return launchType;
    }

    public void setLaunchType(int launchType) {
        this.launchType = launchType;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public boolean getExpire() {
        return expire;
    }

    public void setExpire(boolean expire) {
        this.expire = expire;
    }

    public int getExpireationMethod() {
        return expireationMethod;
    }

    public void setExpireationMethod(int expireationMethod) {
        this.expireationMethod = expireationMethod;
    }

    public String getSpecifiedFolder() {
        return specifiedFolder;
    }

    public void setSpecifiedFolder(String specifiedFolder) {
        this.specifiedFolder = specifiedFolder;
    }

    public int getReportAmount() {
        return reportAmount;
    }

    public void setReportAmount(int reportAmount) {
        this.reportAmount = reportAmount;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    /**
     * Appends only resultFile to the superclass text. For a resultFile of "r1.rst", the output
     * ends in " resultFile=r1.rst", and the other fields of this class are left out.
     */
    public String toString() {
        return super.toString() + " resultFile=" + resultFile;
    }
}
