package jet.api;

/**
 * 报表自动生成分组排序的类
 * 对外API暂不用
 */
public class SpecGroupInfo {
/**
 *是否是其他列
 */
boolean includeOther;
/**
 * 其他列的名称
 */
String othersName;
/**
 * 参数集合
 */
SpecifiedDes[] specifiedDes;
/**
 * 参数个数
 */
int count;

/**
 * SpecGroupInfo 构造器
 *
 * @param SpecifiedDes des
 * @param boolean includeOther
 * @param String othersName
 */

public SpecGroupInfo(SpecifiedDes des,boolean includeOther,String othersName){
	this.includeOther = includeOther ;
	this.othersName = othersName;
	// count goes from 0 to 1 here, so the array holds exactly this one entry.
	specifiedDes = new SpecifiedDes[++count];
	specifiedDes[0] = des;
}
/**
 * SpecGroupInfo 构造器
 *
 * @param SpecifiedDes[] des
 * @param boolean includeOther
 * @param String othersName
 */

public SpecGroupInfo(SpecifiedDes[] des, boolean includeOther,
						 String othersName){
	this.includeOther = includeOther ;
	this.othersName = othersName;
	// count follows the length of the array passed here, so a later add keeps these entries.
	specifiedDes = des;
	count = des == null ? 0 : des.length;
}
/**
 * 得到 参数中数据列是否包括其他
 * @return boolean
 */
public boolean getIncludeOther(){
	return includeOther;
}
/**
 * 设置 参数中数据列是否包括其他
 * @param  boolean includeOther
 */
public void setIncludeOther(boolean includeOther){
	this.includeOther = includeOther;
}
public String getOthersName(){
	return othersName;
}
/**
 * 设置 参数中其他列的名称
 * @param  String othersName
 */
public void setOthersName(String othersName){
	this.othersName = othersName;
}
/**
 * 得到 参数中特定描述的列表
 * @return SpecifiedDes[]
 */
public SpecifiedDes[] getSpecifiedDes(){
	return specifiedDes;
}
/**
 * 设置 参数中特定描述的列表
 * @param  SpecifiedDes[] des
 */
public void setSpecifiedDes(SpecifiedDes[] des){
	specifiedDes = des;
	count = des == null ? 0 : des.length;
}

public void add(SpecifiedDes specifiedDes){
	// Grows by one slot on every add by copying the first count entries.
	SpecifiedDes[] spec = new SpecifiedDes[this.count+1];
	System.arraycopy(this.specifiedDes,0,spec,0,this.count);
	spec[this.count++] = specifiedDes;
	this.specifiedDes = spec;
}

public String toString()
{
	String str = ", SpecGroupInfo[";
	// Throws if specifiedDes is null or holds a null entry.
	for( int i=0; i<specifiedDes.length; i++ ) {
		str += specifiedDes[i].toString();
	}
	str += ", IncludeOther:" + includeOther + ", OthersName:" + othersName;
	str += "]\n";
	return str;
}


}
