/*
 * Keeps at most one FilterInfo per filter kind, keyed by an int from 0 to KINDS-1.
 * createFilterInfo must be called for a kind before its setters have any effect: setters on a kind
 * with no FilterInfo are ignored without a log entry, and getters return null. Every method first
 * checks the type range and logs an error for values outside it. getAllMappingNames gathers the
 * mapping names of all created kinds into one Vector.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.rptservice.util.Tools;
import jet.util.IntKeyHashtable;

/**
 * FilterInfoContainer，容纳FilterInfo类
 */
public class RptFilterInfoContainer
{  
    
    /**
     * FilterInfo的类型：
     * Filter（RecordsDataSource&ClientCalculatedField&ServerCalculatedField）
     * Drilling
     * SubLink Criterion Filter
     * DS Browser Filter
     * Report Filter
     */
    public static int TYPE_CONTAINER_FILTER_IEXPRESSION = 0;
    /**
     * Each kind is the previous one plus one, so the kinds are 0 to 4 and KINDS is 5. None of them
     * is final, and KINDS is read on every range check, so changing it changes which types are
     * accepted.
     */
    public static int TYPE_CONTAINER_FILTER_DRILL = TYPE_CONTAINER_FILTER_IEXPRESSION+1;
    public static int TYPE_CONTAINER_FILTER_SUBLINK = TYPE_CONTAINER_FILTER_DRILL+1;
    public static int TYPE_CONTAINER_FILTER_BROWSER = TYPE_CONTAINER_FILTER_SUBLINK+1;
    public static int TYPE_REPORT_FILTER = TYPE_CONTAINER_FILTER_BROWSER+1;
    
    public static int KINDS = TYPE_REPORT_FILTER + 1;
    
	/**
	 * Public, so entries can be put in directly without the range check.
	 */
	public IntKeyHashtable htFilters = new IntKeyHashtable(); //htFilters Value  FilterInfo
	
	public RptFilterInfoContainer()
	{

	}
	
	/**
	 * 上层建立数据过滤结构
	 * @param filterType
	 */
	public void createFilterInfo(int filterType)
    {
        FilterInfo filterInfo;
		// Valid types are greater than -1 and less than KINDS. A new FilterInfo replaces any
		// already held for that kind, dropping its expression, branch map and mapping names.
		if(filterType > -1 && filterType < KINDS)
        {
            filterInfo = new FilterInfo(filterType); 
			this.htFilters.put(filterType,filterInfo);
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
        }
	}
	
	/**
	 * 获得过滤表达式
	 * @param filterType
	 * @return
	 */
	public IExpression getExpression(int filterType)
    {
		FilterInfo filterInfo;
        if(filterType > -1 && filterType < KINDS)
        {
            filterInfo = (FilterInfo)this.htFilters.get(filterType);
			return filterInfo != null ? filterInfo.getExpression() : null;
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
			return null;
        }
    }
	
	/**
	 * 设置过滤表达式
	 * @param filterType
	 * @param expression
	 */
	public void setExpression(int filterType, IExpression expression)
    {
		FilterInfo filterInfo;
        if(filterType > -1 && filterType < KINDS)
        {
			// When no FilterInfo exists for the kind, the expression is dropped without a log
			// entry.
			filterInfo = (FilterInfo)this.htFilters.get(filterType);
			if( filterInfo != null )
				filterInfo.setExpression(expression);
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
        }
    }
	
	/**
	 * 获得Branch过滤map
	 * @param filterType
	 * @return
	 */
	public Hashtable getBranchToFilter(int filterType)
    {
		FilterInfo filterInfo;
        if(filterType > -1 && filterType < KINDS)
        {
            filterInfo = (FilterInfo)this.htFilters.get(filterType);
			return filterInfo != null ? filterInfo.getBranchToFilter(): null;
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
        }
		return null;
    }
	
	/**
	 * 设置Branch过滤map
	 * @param filterType
	 * @param branchToFilter
	 */
	public void setBranchToFilter( int filterType, Hashtable branchToFilter)
    {
        FilterInfo f_info = null;
        if (filterType > -1 && filterType < KINDS) 
        {
		    f_info = (FilterInfo)this.htFilters.get(filterType);
			if( f_info != null )
				f_info.setBranchToFilter(branchToFilter);
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
        }
    }
	
	/**
	 * 获得过滤列！
	 * @param filterType
	 * @return
	 */
	public String[] getMappingNames(int filterType)
    {
        String[] mappingNames = null;
		FilterInfo data = null;
        if (filterType > -1 && filterType < KINDS) 
        {
		    data = (FilterInfo)this.htFilters.get(filterType);
			if( data != null )
				mappingNames = data.getMappingNames();
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
        }
        return mappingNames;
    }
	
	/**
	 * 设置过滤列
	 * @param filterType
	 * @param mappingNames
	 */
	public void setMappingNames(int filterType, String[] mappingNames)
    {
        FilterInfo data = null;
        if (filterType > -1 && filterType < KINDS) 
        {
		    data = (FilterInfo)this.htFilters.get(filterType);
			if( data != null )
				data.setMappingNames(mappingNames);
            
        }
        else
        {
            if (JRLog.isError(3))
                JRLog.error(3, "Invalidate filter type!");
        }
    }
	
	/**
	 * 获得全部的MappingNames
	 * @return
	 */
	public Vector getAllMappingNames()
	{
		Vector vcMappingsAll = null;
		String[] mappingNames = null;
		Vector vcMappings;
		// Kinds are scanned in ascending order, so names from lower kinds come first; kinds never
		// created are skipped.
		for(int index = 0; index < KINDS; index++)
		{
			if(this.htFilters.containsKey(index))
			{
				mappingNames = this.getMappingNames(index);
				vcMappings = Tools.toVector(mappingNames);
			}
			else
				vcMappings = null;
			
			if(vcMappings != null)
			{
				if(vcMappingsAll != null)
				{
					// Later kinds are merged into the first non-null Vector found, which is the
					// Vector returned by Tools.toVector. null is returned when no kind yields
					// names.
					Tools.merge(vcMappingsAll, vcMappings);
				}
				else
				{
					vcMappingsAll = vcMappings;
				}
			}
		}
		return vcMappingsAll;
	}
}
