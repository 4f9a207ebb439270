/*
 * Holds the changing state of a running report: a validity flag and a map from data set name to a
 * Vector of component names made invalid when that data set was refreshed. Code in the package or
 * in subclasses fills the map through getRefreshDataSetInfo or setRefreshDataSetInfo and sets the
 * flag with setValid. Public readers get arrays copied out of the map, and reset puts the object
 * back to valid with an empty map.
 */
package jet.rptservice.design;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 运行报表的动态信息
 */
public class ReportStatus {
    private boolean             valid;          //报表是否有效（相关更新字段是否真的有更新）

    /**
     * Keys are data set names and values are Vectors of component names; the constructor creates
     * it empty.
     */
    private HashMap             /* <String, Vector[String]> */refreshDataSetInfo;
                                //<dataSetName, 失效的组件名称列表>

    
    ReportStatus() {
        this.valid = true;
        refreshDataSetInfo = new HashMap();
    }
    
    /**
     * 获得当前报表是否有效
     */
    public boolean isValid() {
        return this.valid;
    }

    /**
     * 获得更新过的数据集名称列表。
     */
    public String[] getRefreshedDataSetNames() {
        // Copies the keys into an array in HashMap iteration order, which is not defined; an empty
        // map gives an empty array.
        Vector vtDataSetNames= new Vector();
        for (Iterator iterator = refreshDataSetInfo.keySet().iterator(); iterator.hasNext();) {
            vtDataSetNames.addElement(iterator.next());
        }
        
        return (String[]) vtDataSetNames.toArray(new String[vtDataSetNames.size()]);
    }
    
    /**
     * 获得数据集更新相关的失效的组件名称列表
     * 
     * @param dataSetName: 数据集名称
     * @return 无效的组件名称列表
     */
    public String[] getInvalidComponentNames(String dataSetName) {
        Vector vtBCNames = (Vector) refreshDataSetInfo.get(dataSetName);
        // A data set name with no entry gives an empty array rather than null.
        if (vtBCNames == null) {
            return new String[0];
        } else {
            return (String[]) vtBCNames.toArray(new String[vtBCNames.size()]); 
        }
    }

    protected void setValid(boolean valid) {
        this.valid = valid;
    }

    protected HashMap getRefreshDataSetInfo() {
        return refreshDataSetInfo;
    }

    /**
     * Replaces the whole map and keeps the caller's map by reference.
     */
    protected void setRefreshDataSetInfo(HashMap refreshDataSetInfo) {
        this.refreshDataSetInfo = refreshDataSetInfo;
    }

    /**
     * 清除当前的动态信息
     */
    void reset() {
        this.valid = true;

        // Covers a null map set through setRefreshDataSetInfo; in that case only the flag is
        // reset.
        if (refreshDataSetInfo == null || refreshDataSetInfo.isEmpty()) return ;
        
        // Each component Vector is cleared before the map is emptied, so a caller still holding
        // one of those Vectors sees it empty as well.
        for (Iterator iterator = refreshDataSetInfo.values().iterator(); iterator.hasNext();) {
            Vector vtComponentNames = (Vector) iterator.next();
            if (vtComponentNames != null) {
                vtComponentNames.clear();
            }
        }
        this.refreshDataSetInfo.clear();
    }

    /**
     * @return null
     */
    public String toString() {
        return null;
    }
}
