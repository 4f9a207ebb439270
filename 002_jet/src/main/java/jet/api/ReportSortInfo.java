package jet.api;

/** 
 * 报表分组排序属性
 * 对外API暂不用
 */
public class ReportSortInfo {
/**
 * 是否需要TOPN
 */
boolean needTopN;
/**
 * TOPN的个数
 */
int topN;
/**
 * 排列信息的个数
 */
int sortCount;
/**
 * 排列信息的集合
 */
SortInfo[] sortInfos;

/**
 * Leaves sortInfos null and sortCount 0, so the list starts empty and insertSortInfo allocates on
 * first add.
 */
public ReportSortInfo(boolean needTopN, int topN)
{
	this.needTopN = needTopN;
	this.topN = topN;
}
/**
 * ReportSortInfo 构造器
 *
 * @param needTopN boolean
 * @param topN int
 * @param SortInfo[] infos
 */
public ReportSortInfo(boolean needTopN, int topN, SortInfo[] infos)
{
    this.needTopN = needTopN;
    this.topN = topN;
    setSortInfo(infos);
}

/**
 * 得到 true 表示 Top-n 排序， false  表示所有排序
 * @return boolean
 */
public boolean getNeedTopN() {
	return needTopN;
}
/**
 * 基于 TopN 取得影响的组数
 */
public int getTopN() {
	return topN;
}
public void setTopN(int topN) {
	this.topN = topN;
}

public void setNeedTopN(boolean needTopN) {
	  this.needTopN = needTopN;
}

/**
 * Keeps the caller's array itself, not a copy; a null or empty array resets the list to empty.
 */
public void setSortInfo(SortInfo[] sortInfos) 
{
	if( sortInfos==null || sortInfos.length==0 ) {
		this.sortInfos=null;
		sortCount = 0;
	} else {
		this.sortInfos = sortInfos;
		sortCount = sortInfos.length;
	}

}
/**
 * 添加一个排列信息到排列信息列表的最后
 * @param SortInfo info
 */
public void addSortInfo(SortInfo info) {
    insertSortInfo(info,sortCount);
}
/**
 * 在指定的位置添加一个排列信息,如果指定的位置<0或>sortCount，则不添加.
 * @param SortInfo info
 * @param int index
 * @return boolean  false 表示指定的位置是无效的
 */
public boolean insertSortInfo(SortInfo info,int index) {
    // Index equal to sortCount appends; anything outside 0..sortCount is rejected without change.
    if(index <0||index>sortCount)
        return false;

    if(sortInfos==null)
        sortInfos = new SortInfo[4];
    // Doubles capacity when full, e.g. 4 slots holding 4 entries grow to 8.
    if(sortInfos.length==sortCount) {
        SortInfo[] newSortInfos = new SortInfo[sortCount+sortCount];
        System.arraycopy(sortInfos,0,newSortInfos,0,sortCount);
        sortInfos = newSortInfos;
    }
    if(index==sortCount)
        sortInfos[sortCount++]=info;
    else {
        // Shifts entries from index onward one slot right to open the gap before writing.
        System.arraycopy(sortInfos,index,sortInfos,index+1,sortCount-index);
        sortInfos[index]=info;
        sortCount++;
    }
    return true;
}
/**
 * 删除一个排列信息
 * @param SortInfo info
 */

public void removeSortInfo(SortInfo info) {
    removeSortInfo(indexOfSortInfo(info));
}
/**
 * 根据 SortBy 删除一个排列信息
 * @param String sortBy
 */
public void removeSortInfo(String sortBy) {
    removeSortInfo(indexOfSortInfo(sortBy));
}
/**
 * 根据列索引删除一个排列信息
 * @param int index
 */
public void removeSortInfo(int index) {
    // Out-of-range indexes, including -1 from a failed lookup, are ignored.
    if(index>=0 && index < sortCount) {
        if(index<sortCount-1)
            System.arraycopy(sortInfos,index+1,sortInfos,index,sortCount-index-1);
        sortCount--;

        // Shrinks to sortCount+1 slots once under half full, e.g. 8 slots with 3 entries become 4.
        if(sortCount<sortInfos.length/2) {// 减少内存占用
            SortInfo[] newSortInfos = new SortInfo[sortCount+1];
            System.arraycopy(sortInfos,0,newSortInfos,0,sortCount);
            sortInfos = newSortInfos;
        }
    }
}
/**
 * 根据String信息取得对应的排列信息的位置
 * @param String sortBy
 * @return int index
 */
public int indexOfSortInfo(String sortBy) {
    // Searches from the end, so with duplicate names the last match wins; a null sortBy throws.
    for(int index=sortCount;--index>=0;) {
        if(sortBy.equalsIgnoreCase(sortInfos[index].getSortBy()))
            return index;
    }
    return -1;
}

/**
 * 根据指定的排列信息对象得到在列表中的位置
 * @param SortInfo info
 * @return int index
 */
public int indexOfSortInfo(SortInfo info) {
    for(int index = sortCount;--index>=0;) {
        if(info == sortInfos[index])
            return index;
    }
    return -1;
}
/**
 * 将指定的排列信息向上移动一个位置
 * @param int index
 */
public void upSortInfo(int index) {
    if(index >0 && index < sortCount){
        SortInfo info = sortInfos[index];
        sortInfos[index] = sortInfos[index-1];
        sortInfos[index-1] =info;
    }
}
/**
 * 将指定的排列信息向下移动一个位置
 * @param int index
 */
public void downSortInfo(int index) {
    if(index >=0 && index < sortCount -1 ){
        SortInfo info =sortInfos[index];
        sortInfos[index] =sortInfos[index+1];
        sortInfos[index+1] = info;
    }
}
/**
 * 判断指定的列名是否在排列信息中
 * @param String columnName
 * @return boolean 
 */
public boolean isSortIn(String columnName){
    for(int index=sortCount;--index>=0;) {
        if(columnName.equalsIgnoreCase(sortInfos[index].getSortBy()))
            return true;
    }
	return false;
}
/**
 * 得到排列信息的列表
 * @return SortInfo[]
 */
public SortInfo[] getSortInfo() {
    // Returns a copy trimmed to sortCount, never the internal array, and an empty array when there
    // are none.
    SortInfo[] result = new SortInfo[sortCount];
    if(sortCount>0)
        System.arraycopy(sortInfos,0,result,0,sortCount);
    return result;
}

}
