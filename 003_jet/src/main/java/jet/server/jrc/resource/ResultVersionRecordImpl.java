/*
 * Builds a read-only snapshot of one result version from values gathered by
 * VersionImpl.toVersionRecord. The constructor turns null text into empty strings and gives a
 * missing expiration a far-future date. It also builds a table of JRResultFiles, taken either from
 * per-report result details or from the single result file name. getAllResultFiles chooses one
 * entry of that table by a fixed key priority, and getResultFile and getRealPath build on that
 * choice. toProperties flattens the record into "jrs."-prefixed properties, merging all result
 * file names when no single main result exists.
 */
package jet.server.jrc.resource;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.db.version.ResultDetailedInfo;
import jet.server.schedule.JRResultFiles;

/**
 *
 *  ResultVersionRecordImpl implements a ResultVersionRecord of ResourceTreeManager.
 */

public class ResultVersionRecordImpl implements ResultVersionRecord
{
    // Private fields.

    private String submitter;
    private long   resultFormats;
    private Date   createdTime;
    private Date   expirationTime;
    private int    launchType;
    private int    versionNumber;
    private String versionName;
    private String versionId;
    private String catalogFile;
    private String reportFile;
    private String resourcePath;
    private String resultFile;
    private String taskId;
    private String paramFile;
    private int expirationMethod;
    /**
     * Maps a key to its JRResultFiles. The key is "jrs.report_result" for a single plain result,
     * "jrs.rst_result" or "jrs.rsd_result" for those kinds, or a report name for entries loaded
     * from result details.
     */
    private Hashtable allReportResultFiles = null;
    private int viewedFormats = -1;

    //constructor
    public ResultVersionRecordImpl(
        String id,
        String versionName,
        int versionNumber,
        String catalogFile,
        String reportFile,
        String paramFile,
        String resultFile,
        String taskId,
        String submitter,
        long   resultFormats,
        Date   createdTime,
        Date   expirationTime,
        int    launchType,
        String resourcePath,
        int    expirationMethod,
        int viewedFormats,
        Hashtable resultDetails)
    {
        this.versionId      = id;
        // Null text arguments become empty strings, so their getters and toProperties see ""
        // instead of null. id and resourcePath are stored as given.
        this.versionName    = versionName==null?"":versionName;
        this.versionNumber  = versionNumber;
        this.catalogFile    = catalogFile==null?"":catalogFile;
        this.reportFile     = reportFile==null?"":reportFile;
        this.paramFile      = paramFile==null?"":paramFile;
        this.resultFile     = resultFile==null?"":resultFile;
        this.taskId         = taskId==null?"":taskId;
        this.submitter      = submitter==null?"":submitter;
        this.resultFormats  = resultFormats;
        this.createdTime    = createdTime==null?new Date():createdTime;


        //expir time should be "never" if expirationTime is null.
        if (expirationTime == null)
        {
            // A null expiration becomes the current time plus 100 years, so getExpirationTime and
            // toProperties always have a date.
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(Calendar.YEAR, 100);
            this.expirationTime = cal.getTime();
        }
        else
        {
            this.expirationTime = expirationTime;
        }

        this.expirationMethod = expirationMethod;
        this.launchType = launchType;
        this.resourcePath = resourcePath;
        this.viewedFormats = viewedFormats;

        allReportResultFiles = new Hashtable();
        // A non-empty details table wins, and resultFile is then not added as its own entry. With
        // no details and an empty resultFile the table stays empty, so getAllResultFiles and
        // getResultFile return null.
        if (resultDetails != null && resultDetails.size() > 0) {
            loadResultDetails(resultDetails);
        } else {
            if (this.resultFile.length() > 0){
                JRResultFiles rf = null;
                // When formats are given, the file set comes from the formats bitmask. When
                // formats is 0, CSUtil splits resultFile into its base name and extension and
                // stores it as one file.
                if (resultFormats!=0){
                    rf = new JRResultFiles(resultFile, resultFormats, 0,0,0,viewedFormats);
                } else {
                    rf = new JRResultFiles(CSUtil.getNameWithoutExt(resultFile), CSUtil.getExtName(resultFile));
                }
                allReportResultFiles.put("jrs.report_result", rf);
            }
        }
    }

    // Public methods. Interface ResultVersionRecord

    public String getCatalogFile()
    {
        return catalogFile;
    }

    public Date getCreatedTime()
    {
        return createdTime;
    }

    public Date getExpirationTime()
    {
        return expirationTime;
    }

    public int getLaunchType()
    {
        return launchType;
    }

    public String getParamFile()
    {
        return paramFile;
    }

    public String getReportFile()
    {
        return reportFile;
    }

    public String getResultFile()
    {
        ResultFiles allRF = getAllResultFiles();
        if (allRF != null) {
            return (String) allRF.getResultFileNames().elementAt(0);
        } else {
            return null;
        }
    }

    public ResultFiles getAllResultFiles(){
        ResultFiles rf = null;
        Enumeration e = allReportResultFiles.keys();
        // The fixed keys are tried in the order report_result, rst_result, rsd_result. Only when
        // none exists is the first key of the Hashtable enumeration used, and that order is not
        // insertion order.
        if (e.hasMoreElements()){
            String key = "jrs.report_result";
            Object rstfile = allReportResultFiles.get(key);
            if (rstfile == null){
                key  = "jrs.rst_result";
                rstfile = allReportResultFiles.get(key);
            }
            if (rstfile == null){
                key  = "jrs.rsd_result";
                rstfile = allReportResultFiles.get(key);
            }
            if (rstfile == null){
                key  = (String) e.nextElement();
                rstfile = allReportResultFiles.get(key);
            }
            rf = (ResultFiles) rstfile;
        }
        return rf;
    }

    public Hashtable getAllReportResultFiles(){
        return allReportResultFiles;
    }

    private void loadResultDetails(Hashtable resultDetails){
        ResultDetailedInfo rdi = null;
        String key = null;
        Enumeration e = resultDetails.keys();
        // Each detail becomes one JRResultFiles stored under the same key, so the keys of
        // resultDetails and allReportResultFiles match.
        while (e.hasMoreElements()){
            key = (String) e.nextElement();
            rdi = (ResultDetailedInfo) resultDetails.get(key);
            String rname = rdi.getResult();
            // This local variable shadows the field. Below, the detail's viewed formats go into
            // the third argument and the field this.viewedFormats into the last.
            long viewedFormats = rdi.getViewedFormats();
            long PLSResultBits = rdi.getPlsResultBits();
            long secConstraintBits = rdi.getSecConstraintBits();
            JRResultFiles rf = null;
            if (key.equalsIgnoreCase("jrs.rst_result")){
                //save as jrs.rst_result
                if (rname.endsWith(".rst")){
                    rname = CSUtil.getNameWithoutExt(rname);
                }
                rf = new JRResultFiles(rname, ".rst", viewedFormats, PLSResultBits, secConstraintBits);
            } else if (key.equalsIgnoreCase("jrs.rsd_result")){
                //save as jrs.rsd_result
                if (rname.endsWith(".rsd")){
                    rname = CSUtil.getNameWithoutExt(rname);
                }
                rf = new JRResultFiles(rname, ".rsd", viewedFormats, PLSResultBits, secConstraintBits);
            } else {
                // Any other key is treated as a report name. Its report name and display name are
                // set only when resultFormats is non-zero.
                if (resultFormats!=0){
                    rf = new JRResultFiles(rname, resultFormats, viewedFormats, PLSResultBits,secConstraintBits,this.viewedFormats);
                    //remove formats 0 and 12 from the alternative formats
                    rf.removeFormat(0);
                    rf.removeFormat(12);
                    String displayname = getDisplayName(rdi, key);
                    rf.setReportName(key);
                    rf.setReportDisplayName(displayname);
                } else {
                    rf = new JRResultFiles(CSUtil.getNameWithoutExt(rname), CSUtil.getExtName(rname));
                }
            }
            allReportResultFiles.put(key, rf);
        }
    }

    /**
     * Falls back to the key when the detail has no display name, except for the rst and rsd keys.
     * loadResultDetails calls this only for other keys, so there a missing name always becomes the
     * key.
     */
    private String getDisplayName(ResultDetailedInfo rdi, String key){
        String displayname = rdi.getReportDisplayname();
        if (displayname == null && !key.equalsIgnoreCase("jrs.rst_result") && !key.equalsIgnoreCase("jrs.rsd_result")) {
            //if this is main report
            displayname = key;
        }
        return displayname;
    }

    public String getSubmitter()
    {
        return submitter;
    }

    public String getTaskID()
    {
        return taskId;
    }

    public String getVersionID()
    {
        return versionId;
    }

    public String getVersionName()
    {
        return versionName;
    }

    public int getVersionNumber()
    {
        return versionNumber;
    }

    public Properties toProperties(Properties prop)
    {
        // Fills the given Properties, or a new one when null, overwriting the jrs.* keys it
        // writes, and returns it.
        Properties p = prop;
        if(p==null) {
            p = new Properties();
        }

        p.put("jrs.version_id", versionId);

        p.put("jrs.catalog", catalogFile);

        p.put("jrs.report", reportFile);

        p.put("jrs.param_file", paramFile);

        // When a "jrs.report_result" entry exists, getAllResultFiles is sure to pick it, so only
        // its names are stored. Otherwise the names of every entry are merged into one Vector in
        // Hashtable enumeration order.
        if (allReportResultFiles.get("jrs.report_result")!=null){
            JRResultFiles rstfiles = (JRResultFiles) getAllResultFiles();
            p.put("jrs.result", rstfiles==null?null:rstfiles.getResultFileNames());
        } else {
            Vector allResults = new Vector();
            Enumeration e = allReportResultFiles.keys();
            String key = null;
            while (e.hasMoreElements()){
                key  = (String) e.nextElement();
                Vector rst = ((JRResultFiles) allReportResultFiles.get(key)).getResultFileNames();
                for (int i=0; i<rst.size(); i++){
                    allResults.add(rst.elementAt(i));
                }
            }
            p.put("jrs.result", allResults);
        }

        // Times are written as millisecond counts in decimal text.
        p.put("jrs.created_time", String.valueOf(createdTime.getTime()));

        p.put("jrs.expired_time", String.valueOf(expirationTime.getTime()));

        p.put("jrs.uid", submitter);

        p.put("jrs.version_number", String.valueOf(versionNumber));

        p.put("jrs.version_name", versionName);

        return p;
    }

    public String getCreator(){
        return submitter;
    }

    public String getResourcePath(){
        return resourcePath;
    }

    /**
     * Returns just the first result file name. Unlike ResultInfoImpl.getRealPath, no history
     * directory is joined in.
     */
    public String getRealPath(){
        return getResultFile();
    }

    public int getExpirationMethod(){
        return expirationMethod;
    }

}
