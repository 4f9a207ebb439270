/*
 * Holds one line of a .dmt file (start, end, row count and report name) and parses it back from
 * the slash-separated text that DM.appendToDMT writes.
 */
package toolkit.db;

import java.util.StringTokenizer;

import jet.log.JRLogger;

public class DMTRecord 
{
    private long start;
    private long end;
    private int rows;
    private String reportName;
    
    private static JRLogger logger = JRLogger.getLogger(DMTRecord.class.getName()); 
    
    public DMTRecord(long s, long e, int r, String n)
    {
        start = s;
        end = e;
        rows = r;
        reportName =n;
    }
    
    public long getStart()
    {
        return start;
    }
    
    public long getEnd()
    {
        return end;
    }
    
    public int getRows()
    {
        return rows;
    }
    
    public String getReportName()
    {
        return reportName;
    }
    
    public static DMTRecord parse(String s)
    {
        DMTRecord ret = null;
        try
        {
            s = s.trim();
            // Lines of 20 or fewer characters yield null, including the blank line left by
            // appendToDMT's leading newline.
            if (s.length() > 20)
            {
                StringTokenizer st = new StringTokenizer(s, "/");
                String[] tmp = {null, null, null, null};

                int i = 0;
                // At most four tokens are kept, so 100/200/5/a/b gives the name a. With three
                // tokens the name is null. Fewer tokens or a non-numeric field give null.
                while (i < tmp.length && st.hasMoreElements())
                {
                    tmp[i++] = (String) st.nextElement();
                }
                if (i >= 2)
                {
                    ret = new DMTRecord(Long.parseLong(tmp[0]),Long.parseLong(tmp[1]), Integer.parseInt(tmp[2]), tmp[3]);
                }
            }
        }
        catch (Throwable t)
        {
            if (logger.isErrorEnabled())
            {
                logger.error("", t);
            }
        }
        return ret;
    }
}
