package jet.api;

/** 
 * 报表分组排序信息类
 * 对外API暂不用
 */
public class SortInfo{

public String sortBy;
public int sortOrder;
/** 排列顺序：升序*/
public static final int ASCENDING=0;
/** 排列顺序：降序*/
public static final int DESCENDING=1;
/** 排列顺序：不排 */
public static final int NOTSORTED=3;
/**
 * 获取此SortInfo 的 sortBy 属性信息
 * sortBy = “columnName”
 * @return String
 */
public String getSortBy() {
	return sortBy;
}
public int getSortOrder() {
	return sortOrder;
}

public void setSortBy(String sortBy) {
	this.sortBy = sortBy;
}
public void setSortOrder(int sortOrder) {
	this.sortOrder = sortOrder;
}
/**
 * SortInfo 构造器
 *
 * @param String sortBy
 * @param int sortOrder
 */

public SortInfo(String sortBy, int sortOrder) {

	this.sortBy = sortBy;
	this.sortOrder = sortOrder;
}

public String toString()
{
	// The leading comma lets this be appended directly after other text in a list.
	return ", SortInfo[(" + sortBy + ','
					+ sortOrder + ")]";
}

}
