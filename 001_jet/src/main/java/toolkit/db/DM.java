/*
 * Builds paths for .dmt files under a base directory and appends records to them. Both getDMTPath
 * methods create the report directory, plus a lapse subdirectory when one is given, before
 * returning the file path. appendToDMT writes one DMTRecord per line. All three methods are static
 * synchronized, so calls run one at a time on the class lock.
 */
package toolkit.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.ReportEnv;
import jet.log.JRLogger;

public class DM
{
    static String basePath = ReportEnv.dmPath;
     
    private static JRLogger logger = JRLogger.getLogger(DM.class.getName()); 

    public static synchronized String getDMTPath(String reportName, String reportGroup)
    {
        // basePath is joined to reportName with no separator, so it must end with one. For
        // example, base /dm/, report sales and group g1 give /dm/sales/g1.dmt.
        File f = new File(basePath + reportName);
        if (!f.exists())
        {
            f.mkdirs();
        }
        return basePath + reportName + File.separator + reportGroup + ".dmt";
    }
    
    public static synchronized String getDMTPath(String reportName, String reportLapse, String reportGroup)
    {
        if (reportLapse == null || reportLapse.equals(""))
        {
            return DM.getDMTPath(reportName, reportGroup);
        }
        
        File f = new File(basePath + reportName);
        if (!f.exists())
        {
            f.mkdirs();
        }
        
        File l = new File(basePath + reportName + File.separator + reportLapse);
        if (!l.exists())
        {
            l.mkdirs();
        }
        return basePath + reportName + File.separator + reportLapse + File.separator + reportGroup + ".dmt";
    }

    public static synchronized void appendToDMT(String path, DMTRecord dmtr)
    {
        try {
            BufferedWriter wout =
                new BufferedWriter(new FileWriter(path, true));
            wout.newLine();
            wout.write(dmtr.getStart()+"/"+dmtr.getEnd()+"/"+dmtr.getRows()+ "/" + dmtr.getReportName());
            wout.close();
        }
        catch (Throwable t)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", t);
            }
        }
    }
}
