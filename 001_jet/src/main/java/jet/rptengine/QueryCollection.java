/*
 * Maps formula names within one query to RCCollection holders of compiled classes. The table and
 * each holder are created on the first store, and lookups before any store return null.
 */
package jet.rptengine;

import java.util.Hashtable;

/**
 * <p> Description: 按FlyRCName存放RCCollection </p>
 */
class QueryCollection
{
    /** 
     * Key为FlyRCName, Value为RCCollection.
     */
    private Hashtable rcCollections = null;

    private String queryName = null;

    QueryCollection(String QueryName)
    {
        this.queryName = QueryName;
    }

    public String getQueryName()
    {
        return queryName;
    }

    public Class getFlyJavaFormulaClass(String flyRCName)
    {
        Class resultClass = null;
        // The table stays null until the first setFlyJavaFormulaClass, so reads treat that state
        // as empty.
        if(rcCollections != null)
        {
            RCCollection rcCollection = (RCCollection)rcCollections.get(flyRCName);
            if(rcCollection != null)
            {
                resultClass = rcCollection.getFlyJavaFormulaClass();
            }
        }
        return resultClass;
    }

    public void setFlyJavaFormulaClass(String flyRCName,Class flyJavaFormulaClass)
    {
        // Storing null keeps the holder and only clears its class. Hashtable keys must not be
        // null, so flyRCName cannot be null.
        if(rcCollections == null)
        {
            rcCollections = new Hashtable();
        }
        RCCollection rcCollection = (RCCollection)rcCollections.get(flyRCName);
        if(rcCollection == null)
        {
            rcCollection = new RCCollection(flyRCName);
            rcCollections.put(flyRCName,rcCollection);
        }
        rcCollection.setFlyJavaFormulaClass(flyJavaFormulaClass);
    }

}
