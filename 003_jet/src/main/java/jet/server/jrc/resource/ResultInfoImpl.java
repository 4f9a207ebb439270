/*
 * Holds the metadata of one report result as a mutable bean. It records which report and catalog
 * version produced the result, the parameter file, the requested result formats, the launch type,
 * the task id, expiration settings and per-sheet result details. The constructor fixes the
 * resource type, and every other field is filled through setters. VersionImpl.toVersionRecord then
 * reads these values back and copies them into a ResultVersionRecordImpl. Only getRealPath
 * computes anything: it resolves the history directory from server settings and joins it with the
 * stored result file name.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.ServerEnv;
import jet.server.api.ResultFiles;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResultInfo;

/**
 *
 *  ResultInfoImpl implements ResultInfo.
 */

public class ResultInfoImpl extends ResourceInfoImpl implements ResultInfo
{
    // Fields.

    protected int    reportResourceId   = -1;
    protected int    reportVersionNumber= -1;
    /**
     * Stays -1 until setCatalogReourceId runs. VersionImpl.toVersionRecord treats -1 as "no
     * catalog" and leaves the catalog path empty.
     */
    protected int    catalogResourceId  = -1;
    protected int    catalogVersionNumber= -1;
    protected String paramFile         = null;
    protected long   resultFormats     = -1;
    protected int    launchType        = -1;
    protected String resultFile        = null;
    protected String taskId            = null;
    /**
     * VersionImpl passes expireTime on only when this is true. Otherwise the version record gets a
     * null time, which ResultVersionRecordImpl turns into a date 100 years ahead.
     */
    protected boolean expire           = false;
    protected int    expireationMethod = 0;
    protected Date   expireTime        = null;
    protected String specifiedFolder   = null;
    /**
     * VersionImpl hands this value to the ResultVersionRecordImpl constructor in its viewedFormats
     * argument.
     */
    protected int reportAmount = -1;
    protected int resID = -1;
    protected Properties results = null;
    protected Properties allRstFmts = null;
    /**
     * Null until setSheetsResultDetails runs. VersionImpl passes it as ResultVersionRecordImpl's
     * resultDetails, where a non-empty table replaces the single resultFile entry.
     */
    private Hashtable sheetsResultDetails = null;

    //constructor
    public ResultInfoImpl()
    {
        // VersionImpl.toVersionRecord switches on getResourceType, and for this code it casts the
        // entity to ResultInfo.
        setResourceType(3);
    }

    // Public methods. Interface ResultInfo
    public int getReportResourceId()
    {
        return reportResourceId;
    }

    public void setReportResourceId(int id)
    {
        reportResourceId = id;
    }

    public int getReportVerNum()
    {
        return reportVersionNumber;
    }

    public void setReportVerNum(int vn)
    {
        reportVersionNumber = vn;
    }

    public String getParamFile()
    {
        return paramFile;
    }

    public void setParamFile(String file)
    {
        // The text "null" in any letter case is stored as a real null, so "NULL" and null both
        // make getParamFile return null. Any other string, including an empty one, is kept as
        // given.
        if(file!=null && !file.equalsIgnoreCase("null")){
            paramFile = file;
        }else{
            paramFile = null;
        }
    }

    public long getResultFormats()
    {
        return resultFormats;
    }

    public Properties getAllResultFormats() {
    return allRstFmts;
    }

    public void setAllResultFormats(Properties rftable) {
    allRstFmts = rftable;
    }


    public void setResultFormats(long formats)
    {
        resultFormats = formats;
    }

    public int getLaunchType()
    {
        return launchType;
    }

    public void setLaunchType(int lt)
    {
        launchType = lt;
    }

    public void setResultFiles(ResultFiles filenames)
    {
        //result files are not stored by this object.
    }

    public String getTaskId()
    {
        return taskId;
    }

    public void setTaskId(String id)
    {
        taskId = id;
    }

    public boolean getExpire()
    {
        return expire;
    }

    public void setExpire(boolean en)
    {
        expire = en;
    }

    public void setExpireationMethod(int method)
    {
        expireationMethod = method;
    }

    public int getExpireationMethod()
    {
        return expireationMethod;
    }

    public Date getExpireationTime()
    {
        return expireTime;
    }

    public void setExpireationTime(Date t)
    {
        expireTime = t;
    }

     public Resource getReport()
    {
        return null;
    }

    public ResultFiles getResultFiles()
    {
        return null;
    }

    public int getCatalogResourceId()
    {
    return catalogResourceId;
    }

    public void setCatalogReourceId(int id)
    {
    catalogResourceId = id;
    }

    public int getCatalogVerNum()
    {
    return catalogVersionNumber;
    }

    public void setCatalogVerNum(int vn)
    {
    catalogVersionNumber = vn;
    }

    public String getResultFile()
    {
        return resultFile;
    }

    public String getRealPath()
    {
        // A history_dir system property replaces the default of the server home path plus
        // "history". Both are ignored when a shared history directory is configured.
        String ext_path = System.getProperty("history_dir");
        if (ext_path == null)
        {
            ext_path = ServerEnv.homePath + "history";
        }

        String history_dir = ServerEnv.isSharedHistDir()?ServerEnv.getSharedHistDir() : ext_path;
        // After this step, joining works as in this example with "/" as separator: "/srv/history"
        // becomes "/srv/history/", and a resultFile of "r1.rst" gives "/srv/history/r1.rst".
        if(!history_dir.endsWith(File.separator)){
            history_dir = history_dir + File.separator;
        }

        String dir = history_dir;


        //append history directory to file path.
        if (dir == null || dir.length() == 0)
        {
            return resultFile;
        }
        else
        {
            if (dir.endsWith(File.separator) == false)
            {
                dir = dir + File.separator;
            }

            return dir + resultFile;
        }
    }

    public void setResultFile(String file)
    {
        resultFile = file;
    }

    public Properties getResults(){
        return results;
    }

    public void setResults(Properties table){
        results = table;
    }

    public void setSpecifiedFolder(String value)
    {
        specifiedFolder = value;
    }

    public String getSpecifiedFolder()
    {
        return specifiedFolder;
    }

    public int getReportAmount(){
    return reportAmount;
    }

    public void setReportAmount(int ra){
        reportAmount = ra;
    }

    // Public method. Overridden toString
    public String toString()
    {
        // Appends the fields from reportResourceId through reportAmount to the parent's text.
        // resID, results, the format table and the sheet details are not included.
        return
            super.toString() +
            ";reportResourceId="+reportResourceId +
            ";reportVersionNumber=" + reportVersionNumber +
            ";catalogResourceId="+catalogResourceId +
            ";catalogVersionNumber=" + catalogVersionNumber +
            ";paramFile=" +paramFile +
            ";resultFormats=" +resultFormats +
            ";launchType="+launchType +
            ";resultFile=" + resultFile +
            ";taskId=" + taskId +
            ";expire=" + expire +
            ";expireationMethod=" + expireationMethod +
            ";expireTime=" + expireTime +
            ";specifiedFolder=" + specifiedFolder +
            ";reportAmount=" + reportAmount ;
    }

    /** Get the result resource id */
    public int getResID(){
        return resID;
    }
    /** Set the result resource id */
    public void setResID(int id){
        resID = id;
    }

    /** Get result file details */
    public Hashtable getSheetsResultDetails(){
        return sheetsResultDetails;
    }
    public void setSheetsResultDetails(Hashtable value){
        sheetsResultDetails = value;
    }
}
