/*
 * Holds the data a map is drawn from, not the map itself: sizes, location and other attributes as
 * string properties with a per-key modified mark, conditional format settings, the data set, group
 * and filter bindings, and the area and non-area child infos. Sizes and positions are stored as
 * decimal strings and parsed again on each get. Conditional settings can be pushed down to each
 * non-default AreaInfo, so area infos must be set before they are applied. For XML, properties
 * marked true are left out on save and ignored on load, and only the area infos are written as
 * children.
 */
package jet.reportLogic.objectInfo;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptArea;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * 地图信息。<p>
 *
 * 该类对应于地图绘制，保存了绘制地图时必须的信息，提供以下绘制需要的信息的快速访问：<br>
 *  <UL> <LI>尺寸(显示尺寸/实际尺寸); <LI>位置; <LI>属性; <LI>条件格式化; <LI>数据来源(数据集,分组,过滤); </UL>
 *
 * MapInfo保存与各个地图层的绑定关系，该类并不保存实际地图本身的信息。<p>
 *
 */
public class MapInfo implements FormattedInfo
{
 //------------------------- 公共接口 --------------------------------------
  //构造
  public MapInfo()
  {
    // Defaults go through setProperty with mark false, so they count as unmodified and are written
    // by getToXMLProperties.
    setProperty( "Name", "Map", false );
    setActualSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    setDisplaySize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }
  
  /**
   * The default is 5 by 4 inches, converted once to the report's integer unit; actual and display
   * size both start at this value.
   */
  private static final int DEFAULT_WIDTH = ValueToUnit.convertInchToUnit(5.0);
  private static final int DEFAULT_HEIGHT = ValueToUnit.convertInchToUnit(4.0);
  
  public void setDisplaySize(int width, int height) {
  	setProperty("Width", String.valueOf(width), false);
  	setProperty("Height", String.valueOf(height), false);
  }
  
  public void setActualSize(int width, int height) {
  	setProperty("ActualWidth", String.valueOf(width), false);
  	setProperty("ActualHeight", String.valueOf(height), false);
  }
  
  public int[] getDisplaySize() {
  	String w = getPropertyVal("Width");
  	String h = getPropertyVal("Height");
  	// Integer.parseInt throws NumberFormatException when the property is missing or not a whole
  	// number, for example after resetAllProperties with a table lacking Width.
  	return new int[] {Integer.parseInt(w), Integer.parseInt(h) };
  }
  
  public int[] getActualSize() {
  	String w = getPropertyVal("ActualWidth");
  	String h = getPropertyVal("ActualHeight");
  	return new int[] {Integer.parseInt(w), Integer.parseInt(h) };
  }
  
  /**
   * Location has no default, so getLocation throws NumberFormatException until X and Y have been
   * stored here or by a property load.
   */
  public void setLocation(int x, int y) {
    setProperty("X", String.valueOf(x), false);
    setProperty("Y", String.valueOf(y), false);
  }
  
  public int[] getLocation() {
    String x = getPropertyVal("X");
    String y = getPropertyVal("Y");
    return new int[] { Integer.parseInt(x), Integer.parseInt(y) };
  }
  
  /**
   * Returns the live vector and table, not copies, so changes by the caller reach this map.
   */
  public Object[] getConditionalSettings()
  {
    return new Object[] {conditionalVector, conditionalTable};
  }
  
  /**
   * This variant also passes the table on to the areas; the Directly variant only stores it and
   * sets conditionalTransToArea to false.
   */
  public void setConditionalSettings(HashVector settingVector, Hashtable settingTable) {
  	applyConditionalSettings(settingVector, settingTable, true);
  }
  
  public void setConditionalSettingsDirectly(HashVector settingVector, Hashtable settingTable) {
  	applyConditionalSettings(settingVector, settingTable, false);
  }
  
  /**
   * Replaces both stored settings and records transToArea. When transToArea is true, areaInfos
   * must already be set: each non-default area whose Name is a key of settingTable gets that entry
   * as its settings, the other non-default areas restore their own, and a null table restores them
   * all. The default area is never touched.
   */
  private void applyConditionalSettings(HashVector settingVector, Hashtable settingTable, boolean transToArea) {
  	conditionalVector.clear();
  	if (settingVector != null) {
	  	for(int i = 0; i < settingVector.size(); i++) {
	  		Object tmp = settingVector.get(i);
	  		// Each key is read by index and its value by key, so the copy keeps the incoming
	  		// order.
	  		conditionalVector.put(tmp, settingVector.get(tmp));
	  	}
  	}
  	conditionalTable.clear();
  	conditionalTransToArea = transToArea;
  	if (settingTable != null) {
  		conditionalTable.putAll(settingTable);
  		if (transToArea) {
	    	int areaSize = areaInfos.size();
	    	for(int i = 0; i < areaSize; i++) {
	    		AreaInfo info = (AreaInfo)areaInfos.get(i);
	    		if (!info.isDefaultArea()) {
		    		String name = info.getPropertyVal("Name");
		    		if (settingTable.containsKey(name))
		    			info.resetConditionalSettings((Map)settingTable.get(name));
		    		else
		    			info.restoreConditionalSettings();
	    		}
	    	}
  		}
  	}
  	else {
  		if (transToArea) {
	    	int areaSize = areaInfos.size();
	    	for(int i = 0; i < areaSize; i++) {
	    		AreaInfo info = (AreaInfo)areaInfos.get(i);
	    		if (!info.isDefaultArea()) {
		    		info.restoreConditionalSettings();
	    		}
	    	}
  		}
  	}
  }
  
  public boolean isConditionalTransToArea() {
  	return conditionalTransToArea;
  }
  
  public void setConditionalTransToArea(boolean is) {
  	conditionalTransToArea = is;
  }
    
  private HashVector conditionalVector = new HashVector();
  private Hashtable conditionalTable = new Hashtable();
  
  //标记: 条件格式化默认是否存到地图区属性
  private boolean conditionalTransToArea = true;
  
  /**
	* 设置区域内的所有属性。<p>该调用将丢弃区域原来的所有属性设置，并按传入的设置加以配置。
	* properties Properties配置表
	* marks 该Properites中每个配置项的属性标记(用于storeToXML，true表示该项在info获得后被修改; 对于adjust期间增加的项,marks应为false)
	* 保留属性(reservedProperties)将从传入的设置中移除。
	*/
  public void resetAllProperties(Hashtable properties, Hashtable marks)
  {
    // New tables are built instead of keeping the caller's, so later edits to the arguments do not
    // reach this info; reserved keys are then stripped from both.
    this.properties = new Hashtable(properties.size());
    this.properties.putAll(properties);
    this.marks = new Hashtable(marks.size());
    this.marks.putAll(marks);
    for( Iterator reserveIt = reservedProperties.iterator(); reserveIt.hasNext(); ){
    	Object key = reserveIt.next();
    	this.properties.remove(key);
    	this.marks.remove(key);
    }
  }
  
  /**
	* 在保留原有属性的基础上，增强区域内的所有属性。<p>该调用将保留区域原来的所有属性设置，并按传入的设置重新配置冲突项。
	* properties Properties配置表
	* marks 该Properites中每个配置项的属性标记(用于storeToXML，true表示该项在info获得后被修改)
	* 保留属性(reservedProperties)不会被采纳
	*/
  public void appendProperties(Hashtable properties, Hashtable marks)
  {
    // The current tables are copied before merging, so a table returned earlier by getProperties
    // or getMarks no longer follows this info; incoming keys override existing ones.
    this.properties = new Hashtable(this.properties);
    this.properties.putAll(properties);
    this.marks = new Hashtable(this.marks);
    this.marks.putAll(marks);
    for( Iterator reserveIt = reservedProperties.iterator(); reserveIt.hasNext(); ){
    	Object key = reserveIt.next();
    	this.properties.remove(key);
    	this.marks.remove(key);
    }
  }
  
  //保留的Property名称(内部使用)
  private static HashSet reservedProperties = new HashSet();
  static {
    // Names in this set are refused by setProperty and stripped by resetAllProperties and
    // appendProperties, so they never appear in properties or marks.
    reservedProperties.add("dataInherit");
    reservedProperties.add("dataSet");
    reservedProperties.add("CondiArea");
  }
  /**
   * Maps each property name to its string value; marks maps the same names to a Boolean that is
   * true when the value was changed by save, and a name without a mark counts as unchanged.
   */
  private Hashtable properties = new Hashtable();
  private Hashtable marks = new Hashtable();
  
  /**
	* 设置属性，保留属性将被忽略
	*/
  public void setProperty( String name, String value, boolean isModBySave )
  {
  	// Reserved names return before anything is stored, so neither the value nor its mark is
  	// recorded.
  	if( reservedProperties.contains( name ) )
  		return ;
    properties.put( name, value );
    marks.put( name, isModBySave );
		if( name.equals( "dataInherit" ) )
			inheritDataSet = Boolean.valueOf(value).booleanValue();
  }
  
  public boolean isPropertyChangeBy( String name )
  {
    Boolean c = ( Boolean )marks.get( name );
    if( c == null || !c.booleanValue() )
      return false;
    return true;
  }
  
  public String getPropertyVal( String name )
  {
    return ( String )properties.get( name );
  }
  
  public Hashtable getProperties(){
  	return properties;
  }
  
  public Hashtable getMarks(){
  	return marks;
  }
  
  //DataSet的信息。
  public void resetDataSetInfo(boolean isToInherit, DataSet ds) {
  	// Sets the inherit flag and the binding in one call; toString reports the inherit state only
  	// while ds is null.
  	this.inheritDataSet = isToInherit;
  	this.dataSet = ds;
  }
  
  public boolean isInheritDataSet(){
    return inheritDataSet;
  }
  
  public DataSet getDataSet(){
    return dataSet;
  }
  
  private boolean inheritDataSet = false;
  private DataSet dataSet;
  
  public void resetGroupInfo(MapGroupInfo groupInfo) {
  	this.groupInfo = groupInfo;
  }
  
  public MapGroupInfo getGroupInfo(){
    return groupInfo;
  }
  
  private MapGroupInfo groupInfo;
  
  public void setFilterInfo(IExpression filterInfo) {
  	this.filterInfo = filterInfo;
  }
  
  public IExpression getFilterInfo(){
    return filterInfo;
  }
  
  private IExpression filterInfo;
  
  /**
	* 设置地图区映射
	*/
  public void resetAreaInfos( List areaInfos )
  {
   	// Only AreaInfo entries are kept, in their order, in a new Vector; anything else in the list
   	// is dropped.
   	int size = areaInfos.size();
    this.areaInfos = new Vector( size );
    for(int i = 0; i < size; i++){
    	Object obj = areaInfos.get( i );
    	if( obj instanceof AreaInfo )
      	this.areaInfos.add( obj );
    }
  }
  
  public List getAreaInfos()
  {
    return areaInfos;
  }
  
  public List getOtherInfos(){
  	return otherInfos;
  }
  
  /**
   * 设置非地图区对象的信息
   */
  public void resetOtherInfos(List newInfos){
  	// Keeps every entry that is neither an AreaInfo nor a JetRptArea, so area objects stay apart
  	// from field and other infos.
  	int size = newInfos.size();
  	otherInfos = new Vector( size );
    for(int i = 0; i < size; i++){
    	Object obj = newInfos.get( i );
    	if( !(obj instanceof AreaInfo) && !(obj instanceof JetRptArea)){
    		otherInfos.add( obj );
    	}
    }
  }
  
  /**
   * 获取本地图层需要的汇总和合计信息
   */
  public List getSelfSummaryInfos() {
  	// While otherInfos is null, before resetOtherInfos runs, the result is an empty list.
  	int infoSize = otherInfos == null ? 0 : otherInfos.size();
  	List temp = new Vector();
  	for(int i = 0; i < infoSize; i++) {
  		Object obj = otherInfos.get(i);
  		if(obj instanceof DisplayFieldInfo && ((DisplayFieldInfo)obj).isSummary())
  			temp.add(obj);
  	}
  	return temp;
  }
  
  /**
   * 获取默认地图层和其他所有层必须具备的地图区。核心在于需要判断默认地图区和基本合计字段。
   */
  public List getDefaultInfos() {
  	// Collects at most one default area, then at most one DisplayFieldInfo of field type 59, then
  	// every summary info of the group, in that order; areaInfos must be set first.
  	List temp = new Vector();
  	int areaSize = areaInfos.size();
  	for(int i = 0; i < areaSize; i++) {
  		if(((AreaInfo)areaInfos.get(i)).isDefaultArea()) {
  			temp.add(areaInfos.get(i));
  			break;
  		}
  	}
  	int infoSize = otherInfos == null ? 0 : otherInfos.size();
  	for(int i = 0; i < infoSize; i++) {
  		Object obj = otherInfos.get(i);
  		if(obj instanceof DisplayFieldInfo && ((DisplayFieldInfo)obj).getFieldType() == 59) {
  			temp.add(obj);
  			break;
  		}
  	}
  	if(groupInfo != null)
  		temp.addAll(groupInfo.getSummaryInfos());
  	return temp;
  }
  
  private List areaInfos = null;
  private List otherInfos = null;
  
  @Override
  public String toString(){
    StringBuffer buf = new StringBuffer();
    buf.append("MapInfo : ");
    // With no data set only the inherit state is printed, and group and filter show only when a
    // data set is bound; an inheriting map with two areas and no others gives "MapInfo : inherit
    // dataset,2 area(s)0 other(s)".
    if( dataSet == null )
      if( inheritDataSet )
        buf.append("inherit dataset,");
      else
        buf.append("bound null dataset,");
    else{
      buf.append("bound dataset ").append(dataSet).append(",");
      if( groupInfo != null )
        buf.append(" with group : ").append(groupInfo).append(",");
      if( filterInfo != null )
        buf.append(" with filter : ").append(filterInfo).append(",");
    }
    buf.append(areaInfos == null ? 0 : areaInfos.size()).append(" area(s)");
    buf.append(otherInfos == null ? 0 : otherInfos.size()).append(" other(s)");
    return buf.toString();
  }
  
  @Override
  public double getInfoVersion() {
  	return 1;
  }
  
  @Override
  public List getToXMLChildren() {
  	return areaInfos;
  }
  
  @Override
  public Hashtable getToXMLPropMarks() {
  	return new Hashtable();
  }
  
  @Override
  public Hashtable getToXMLProperties() {
  	// Copies each property except those whose mark is true; a name with no mark is kept, so the
  	// constructor defaults marked false are always written.
  	Hashtable props = new Hashtable(properties.size());
  	for(Iterator it = properties.entrySet().iterator(); it.hasNext();) {
  		Map.Entry entry = (Map.Entry)it.next();
  		if(marks.containsKey(entry.getKey()) && ((Boolean)marks.get(entry.getKey())).booleanValue())
  			continue;
  		props.put(entry.getKey(), entry.getValue());
  	}
  	return props;
  }
  
  @Override
  public String getXMLTagName() {
  	return "Map";
  }
  
  @Override
  public void setXMLChildren(List children) {
  	// Stores the given list as is, without the AreaInfo filter that resetAreaInfos applies.
  	areaInfos = children;
  }
  
  /**
   * 设置地图的XML属性。isModBySave为true的属性将被忽略。
   */
  @Override
  public void setXMLProperty(String name, String value, boolean isModBySave) {
  	// Mirrors getToXMLProperties, so values marked as modified by save are not loaded.
  	if(isModBySave)
  		return;
  	setProperty(name, value, isModBySave);
  }
}
