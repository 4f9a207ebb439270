/*
 * Records a data set's names and its buffer and paging limits, where -1 means unset. The add
 * methods accumulate sizes and counts from several sources, and getMaxUsedBufferSize combines raw
 * and group sizes into one figure that toString also reports.
 */
package jet.rptservice.util;

public class DataBufferRunInfoImpl implements DataBufferRunInfo
{
	private String dataSetName=null;
	private String displayName=null;
	private int maxRawBufferSizeInDataSet =-1;
	private int maxRawBufferNumInDataSet =-1;
	private int maxGroupBufferSizeInDataSet =-1;
	private int maxGroupBufferNumInDataSet =-1;
	private long recordsPerPage=-1;
	private long maxPageNumber=-1;

	public DataBufferRunInfoImpl(String dataSetName,String displayName)
	{
		this.dataSetName=dataSetName;
		this.displayName=displayName;
	}
	public String getDataSetName()
	{
		return this.dataSetName;
	}
	public String getDisplayName()
	{
		return this.displayName;
	}
	public int getMaxRawBufferSize() {
		return maxRawBufferSizeInDataSet;
	}
	public void setMaxRawBufferSize(int bufferSize) {
		this.maxRawBufferSizeInDataSet = bufferSize;
	}
	public int getMaxRawBufferNum() {
		return maxRawBufferNumInDataSet;
	}
	public void setMaxRawBufferNum(int bufferNum) {
		this.maxRawBufferNumInDataSet = bufferNum;
	}
	
	public int getMaxGroupBufferSize() {
		return maxGroupBufferSizeInDataSet;
	}
	public void setMaxGroupBufferSize(int bufferSize) {
		this.maxGroupBufferSizeInDataSet = bufferSize;
	}
	public int getMaxGroupBufferNum() {
		return maxGroupBufferNumInDataSet;
	}
	public void setMaxGroupBufferNum(int bufferNum) {
		this.maxGroupBufferNumInDataSet = bufferNum;
	}
	
	/**
	 * Sums raw and group sizes, treating -1 as absent: raw 100 and group 50 give 150, raw 100
	 * alone gives 100, group 50 alone gives 50, and both unset give -1.
	 */
	public int getMaxUsedBufferSize() {
		int maxUsedBufferSize=-1;
		if(this.maxRawBufferSizeInDataSet!=-1)
		{
			maxUsedBufferSize=this.maxRawBufferSizeInDataSet;
			if(maxGroupBufferSizeInDataSet!=-1)
				maxUsedBufferSize+=maxGroupBufferSizeInDataSet;
		}else
		{
			maxUsedBufferSize=maxGroupBufferSizeInDataSet;
		}
		return maxUsedBufferSize;
	}
	

	public long getRecordsPerPage() {
		return recordsPerPage;
	}
	public void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}
	public long getMaxPageNumber() {
		return maxPageNumber;
	}
	public void setMaxPageNumber(long maxPageNumber) {
		this.maxPageNumber = maxPageNumber;
	}
	
	/**
	 * Adds to the total, where -1 means unknown: an unset total takes the given size as it is, and
	 * a -1 size leaves a set total alone. Example: from unset, adding 10 gives 10, adding 5 gives
	 * 15, and adding -1 keeps 15.
	 */
	public void addRawBufferSize(int size)
	{
		if(this.maxRawBufferSizeInDataSet!=-1)
		{
			if(size!=-1)
				this.maxRawBufferSizeInDataSet+=size;
		}else
			this.maxRawBufferSizeInDataSet=size;
	}
	/**
	 * Follows the same -1 rules as addRawBufferSize, applied to the raw buffer count.
	 */
	public void addRawBufferNum(int num)
	{
		if(this.maxRawBufferNumInDataSet!=-1)
		{
			if(num!=-1)
				this.maxRawBufferNumInDataSet+=num;
		}else
			this.maxRawBufferNumInDataSet=num;
	}
	
	public void addGroupBufferSize(int size)
	{
		if(this.maxGroupBufferSizeInDataSet!=-1)
		{
			if(size!=-1)
				this.maxGroupBufferSizeInDataSet+=size;
		}else
			this.maxGroupBufferSizeInDataSet=size;
	}
	public void addGroupBufferNum(int num)
	{
		if(this.maxGroupBufferNumInDataSet!=-1)
		{
			if(num!=-1)
				this.maxGroupBufferNumInDataSet+=num;
		}else
			this.maxGroupBufferNumInDataSet=num;
	}
	
	/**
	 * Lists the group size, raw size, raw count and combined used size; the group count and paging
	 * values are left out.
	 */
	public String toString()
	{
		StringBuffer buf=new StringBuffer("dataSet: "+this.displayName+"( instName: "+this.dataSetName+" )");
		buf.append("\n \t \tmaxGroupBufferSize = "+this.maxGroupBufferSizeInDataSet).
		append("\n \t \tmaxRawBufferSize = "+this.maxRawBufferSizeInDataSet).
		append("\n \t \tmaxRawBufferNum = "+this.maxRawBufferNumInDataSet).
		append("\n \t \tgetMaxUsedBufferSize = "+this.getMaxUsedBufferSize());
		return buf.toString();
	}

}
