/*
 * Holds run-time compiled formula classes for one data source in two levels: query name to
 * QueryCollection, then formula name to class. A separate single class is kept through
 * getCFJavaFormulaClass and setCFJavaFormulaClass. The query table is created on the first store,
 * and lookups before that return null.
 */
package jet.rptengine;

import java.util.Hashtable;

/**
 * <p> Description: 用于存放基于RDS的运行期信息 </p>
 */
public class RptRuntimeDataSourceInfo
{
    /**
     * Key为QueryName, Value为QueryCollection.
     */
    private Hashtable queryCollections = null;

    //对应的DataSourceName
    private String dataSourceName = null;
	private Class cfJavaFormulaClass = null;

    public RptRuntimeDataSourceInfo(String dataSourceName)
    {
        this.dataSourceName = dataSourceName;
    }

    public String getDtaSourceName()
    {
        return dataSourceName;
    }

    public Class getFlyJavaFormulaClass(String queryName,String rcName)
    {
		Class resultClass = null;
        if(queryCollections != null)
        {
        	// Hashtable rejects null keys, so queryName must not be null once the table exists.
        	QueryCollection queryCollection = (QueryCollection)queryCollections.get(queryName);
        	if(queryCollection != null)
        	{
        		resultClass = queryCollection.getFlyJavaFormulaClass(rcName);
        	}
        }
        return resultClass;
    }

    public void setFlyJavaFormulaClass(String queryName, String rcName, Class flyJavaFormulaClass)
    {
        // Storing null where nothing is stored returns early, so no empty table or QueryCollection
        // is created for it. Storing null over an existing class clears it.
        if(flyJavaFormulaClass==null && getFlyJavaFormulaClass(queryName, rcName) == null)
        {
            return;
        }
        if(queryCollections == null)
        {
            queryCollections = new Hashtable();
        }
        QueryCollection queryCollection = (QueryCollection)queryCollections.get(queryName);
        if(queryCollection == null)
        {
            queryCollection = new QueryCollection(queryName);
            queryCollections.put(queryName,queryCollection);
        }
        queryCollection.setFlyJavaFormulaClass(rcName,flyJavaFormulaClass);
    }

	public Class getCFJavaFormulaClass() 
	{
		return cfJavaFormulaClass;
	}

	public void setCFJavaFormulaClass(Class flyClass) 
	{
		 this.cfJavaFormulaClass = flyClass;
	}
}
