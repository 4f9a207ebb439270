/*
 * Mutable record of one report run: how many data records and pages it produced, when generation
 * started and ended, and the user name. It is filled either through the five-argument constructor
 * or through the setters.
 */
package jet.bean;

import java.sql.Timestamp;

public class RptInfo
{
    private int recordNum; //数据纪录数
    private int pageNum; //报表总页数
    private Timestamp printStart;    //报表生成　开始时间
    private Timestamp printEnd; //报表生成　结束时间
    private String userName;
    /**
     * Leaves both counts at 0 and the timestamps and user name null until they are set.
     */
    public RptInfo()
    {
    }
    public RptInfo(int recordNum, int pageNum, Timestamp printStart, Timestamp printEnd, String userName)
    {
        this.recordNum = recordNum;
        this.pageNum = pageNum;
        this.printStart = printStart;
        this.printEnd = printEnd;
        this.userName = userName;
    }
    public void setRecordNum(int recordNum)
    {
        this.recordNum = recordNum;
    }
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }
    /**
     * Timestamp is mutable and is stored by reference, so changing the passed object later changes
     * what the getter returns. The same holds for setPrintEnd and the constructor.
     */
    public void setPrintStart(Timestamp printStart)
    {
        this.printStart = printStart;
    }
    public void setPrintEnd(Timestamp printEnd)
    {
        this.printEnd = printEnd;
    }
    public int getRecordNum()
    {
        return this.recordNum;
    }
    public String getUserName()
    {
        return this.userName;
    }
    public int getPageNum()
    {
        return this.pageNum;
    }
    public Timestamp getPrintStart()
    {
        return this.printStart;
    }
    public Timestamp getPrintEnd()
    {
        return this.printEnd;
    }

}
