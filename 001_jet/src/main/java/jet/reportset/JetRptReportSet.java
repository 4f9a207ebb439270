/*
 * Holds a report set: a container whose children include a reports container, a data-sets
 * container and optionally a bound JetUUniverse, with the current report tracked by instance name.
 * Universe lookup tries, in order, a bound universe child, the universe cached on this set, and
 * then the global current universe. refer and free keep a reference count under the object lock,
 * and memory is released only once no one holds the set and it is neither pinned nor cached.
 * beforeSave stamps version numbers and key values and then calls each report's beforeSave, while
 * afterInit moves legacy style settings into style lists for sets whose stored major/minor predate
 * 8.2.
 */
package jet.reportset;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.report.JReportUtil;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetTemplateProperty;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

@SuppressWarnings("rawtypes")
public class JetRptReportSet
    extends JetRptContainer implements JetRootable {

  /**
   * Both naming tables can be replaced through their setters, and both are cleared by destory
   * after the parent has torn down.
   */
  private Hashtable namingTable = new Hashtable();
  private Hashtable namingCount = new Hashtable();

  private boolean cached = false;
  private boolean pinned = false;
  /**
   * Changed only inside the synchronized refer and free; free never lets it drop below zero.
   */
  private int refCount = 0;
  private int version = 65553;

  private String path = null;
  /**
   * Volatile because getUniverse reads it without the lock, while setUniverse and free write it
   * while holding the lock.
   */
  private volatile JetUUniverse cachedUniverse = null;
  /**
   * Null means not yet computed; isBoundled fills it in lazily, and setBoundUniverse overwrites it
   * directly.
   */
  private Boolean boundled = null;

  /** 判断是否作为整体报表对象。*/
  private boolean editable = false;

  private String fullFileName = null;

  // 保存参数名称到数据模型名称的映射.
  private Hashtable mappingNameToDMNameTable = new Hashtable();

  public JetNumber major;
  public JetNumber minor;
  public JetNumber dot3;
  public JetNumber BuildNumber;
  public JetNumber ServicePack;

  private JetString description;
  private JetString curReportId;
  public JetString universeName;
  public JetVector sortParameter; //排序参数
  private JetString tplName; //报表模板名称
  public JetBoolean paraListAuto; //是否自动生成参数列表,
  public JetURLCommand importParamValues; //参数赋值

  public JetTemplateProperty templateName; //设定保存的模板名称

  public JetNumber key; //add for protection.
  public JetNumber restrict; //add for protection.

  /**
   * The value 1 marks a demo sample, as read by isDemoSample and by ie under a virtual licence.
   */
  private int innerType = 0;

  /**
   * 构造方法，完成属性初始化等操作。
   */
  public JetRptReportSet() {
    super();
    initProperties();

    // Captures the global current universe at construction time, so this set keeps that universe
    // even if the global one changes later, until setUniverse or free replaces it.
    cachedUniverse =  JetUUniverse.GetCurrentUniverse();
    JRLog.trace(6, "Construting reportset, the static universe is : " + cachedUniverse);
  }

  /**
   * 判断报表对象是否绑定了universe对象
   * @return true(绑定了universe)/false(未绑定universe对象)
   */
  public boolean isBoundled() {
      // The child scan runs only on the first call; after that the stored flag is returned, so a
      // universe added as a child by other means is not noticed unless setBoundUniverse is used.
      if (boundled == null) {

	  Vector children = getChildren();
	  boolean has = false;
	  if (children != null) {
	      for (int i = 0; i < children.size(); i++) {

		  if ((JetObject) children.elementAt(i) instanceof JetUUniverse) {
		      has = true;
		      break;
		  }
	      }
	  }
	  setBoundled(has);
      }
      
      return boundled;
  }
  
  @Override
  public void afterInit() {
      super.afterInit();
      // Migration runs only for sets stored before 8.2: for example 7.5 or 8.1 qualifies, while
      // 8.2 and 9.0 do not, and beforeSave writes 9.0, so a set that has been re-saved is never
      // migrated again.
      if ((major.get() == 8 && minor.get() < 2) || major.get() < 8) {
	      // Walks every object under this set, so tables, sections, charts and crosstabs are
	      // reached however deeply they are nested.
	      TreeIterater i = new TreeIterater(this, false);
	      Object one;
	      while ((one = i.next()) != null) {
		  // For each of the four style-bearing types, inheritance is switched off and the single
		  // legacy style name is appended to styleList; a null or empty name leaves the list
		  // unchanged.
		  if (one instanceof JetRptNewTable) {
		      //当前Style特性默认关闭
		      ((JetRptNewTable) one).styleInherit.set(false);
		      String str = ((JetRptNewTable) one).styleFile.get();
		      if (str == null || str.length() == 0)
			  continue;
		      ((JetRptNewTable) one).styleList.add(str);
		  } else if (one instanceof JetRptSectionObject) {
		      //当前Style特性默认关闭
		      ((JetRptSectionObject) one).styleInherit.set(false);
		      String str = ((JetRptSectionObject) one).styleFile.get();
		      if (str == null || str.length() == 0)
		    	  continue;
		      ((JetRptSectionObject) one).styleList.add(str);
		  } else if (one instanceof JetRptChartPlatform) {
		      //当前Style特性默认关闭
		      ((JetRptChartPlatform) one).styleInherit.set(false);
		      // Charts keep their legacy style in styleName rather than styleFile.
		      String str = ((JetRptChartPlatform) one).styleName.get();
		      if (str == null || str.length() == 0)
		    	  continue;
		      ((JetRptChartPlatform) one).styleList.add(str);
		  } else if (one instanceof JetRptCTCrossTab) {
		      //当前Style特性默认关闭
		      ((JetRptCTCrossTab) one).styleInherit.set(false);
		      String str = ((JetRptCTCrossTab) one).styleFile.get();
		      if (str == null || str.length() == 0)
		    	  continue;
		      ((JetRptCTCrossTab) one).styleList.add(str);
		  }
	      }
      }
  }
  /**
   * 设置是否绑定universe的标志.
   * @param isBound boolean true 绑定, false 未绑定.
   */
  private void setBoundled(boolean isBound) {
    boundled = isBound ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * 设置内置普通数据集的universe.
   * @param universe JetUUniverse 普通数据集使用的universe.
   */
  public void setBoundUniverse(JetUUniverse universe) {
      // The old bound universe is removed first, which keeps at most one JetUUniverse child; this
      // matters because getBindUniverse returns the first one it finds.
      JetUUniverse tmp = getBindUniverse();
      if(tmp!=null) //如果原来绑定了universe,先拿掉.
         remove(tmp);

      if (universe != null) {
          setBoundled(true);
          add(universe);
      } else {
          setBoundled(false);
      }
  }

  public String getPath() {
      if(path != null){
          return path;
      }
      return this.getUniversePath();
  }

  public void setPath(String path) {
    this.path = path;
  }

  private boolean destory = false;

  /**
   * 设置当前universe.
   * @param universe Universe.
   */
  public synchronized void setUniverse(JetUUniverse universe) {
      // Records whether the latest request was to drop the universe; while refCount is above zero
      // a null is not applied, so current users keep the cached universe, and free clears it once
      // the count reaches zero.
      destory = universe == null;
      if (refCount > 0) {
          if(!destory)
              cachedUniverse = universe;
          else {
              if(cachedUniverse != null && JRLog.isTrace(6)) {
                  JRLog.trace(6, "setUniverse : null. The old universe is not null and used by others.");
              }
          }
      } else {
          cachedUniverse = universe;
      }
      // A non-null universe also rewrites the CatalogName property with its full file name; a null
      // leaves the stored name as it is.
      if(universe != null)
    	  this.setCatalogName(universe.getFullFileName());
  }

  /**
   * 获取本报表对象绑定的universe.
   * @return JetUUniverse 如果没有绑定任何universe,即为空值.
   */
  public JetUUniverse getBindUniverse() {
     Vector children = getChildren();
     if (children != null) {
          for (int i = 0; i < children.size(); i++) {
              JetObject comp = (JetObject) children.elementAt(i);
              if (comp instanceof JetUUniverse) {
                  return (JetUUniverse) comp;
              }
          }
     }
     return null;
  }
  /**
   * 获取当前universe.
   * 优先级: 1、绑定的universe; 2、本报表集保存的universe; 3、最后通过JetUUniverse获取当前universe.
   * @return JetUUniverse Universe.
   */
  public JetUUniverse getUniverse() {
      JRLog.trace(6, "getUniverse()...");
      // A bound child universe always wins over both the cached and the global one; the first call
      // may scan the children to decide this.
      if(isBoundled()) {
          return getBindUniverse();
      }
      // 当cachedUniverse 已经被设置,那么使用他.
      if (cachedUniverse != null) {
              JRLog.trace(6, "Get catalog from reportSet :" + cachedUniverse);
              return cachedUniverse;
      } else { // by default.
              JRLog.trace(6, "Get catalog from JetUUniverse: " + JetUUniverse.GetCurrentUniverse());
              // Resolved at call time, so the result follows whatever universe is globally current
              // at that moment.
              return JetUUniverse.GetCurrentUniverse();
      }
  }

  /**
   * 获取universe的名称(包括相对路径)
   * @return String universe名称
   */
  public String getCatalogName() {
    // Backed by the property persisted under the name CatalogName.
    return universeName.get();
  }

  /**
   * 设置universe名称
   * @param s String universe名称
   */
  public void setCatalogName(String s) {
	  universeName.set(s);
  }

  /**
   * 取得内容的排序
   * @return 排序信息
   */
  public Vector getSortParameter() {
    return sortParameter.get();
  }

  public void setSortParameter(Vector v) {
    sortParameter.set(v);
  }

  /**
   * 取得模板名称
   * @return
   */
  public String getTplName() {
    return tplName.get();
  }

  public void setTplName(String tplName) {

	  this.tplName.set(tplName);
  }

  public void setDispName(String dispName){
	  this.displayName.set(dispName);
  }

  public String getDispName(){
	  return this.displayName.get();
  }

  public void setDescription(String description) {
	  this.description.set(description);
  }

  public String getDescription() {
    return this.description.get();
  }

  /**
   * 判断是不是整体编辑报表对象
   * @return boolean
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * 设置是否为整体编辑对象标志.
   * @param isEditable boolean 是否是整体编辑对象.
   */
  public void setEditableFlag(boolean isEditable){
     editable = isEditable;
  }

  public void setCurReportId(String curReportId) {

    // A null id, or a set with no reports, clears the current id to the empty string.
    if (curReportId == null) {
      this.curReportId.set("");
      return;
    }

    String[] rptIds = this.getAllReportsName();

    if (rptIds.length == 0) {
      this.curReportId.set("");
      return;
    }

    //遍历各个报表id,查看是否有效
    for(int i=0;i<rptIds.length;i++){

      String rptId = rptIds[i];
      boolean bEqual = rptId.compareTo(curReportId) == 0;

      if(bEqual){
        this.curReportId.set(curReportId);
      }
    }
  }

  public String getCurReportId() {

    return this.curReportId.get();
  }

  /**
   * Returns the first child of the wanted type, or null; the name-based helpers below dereference
   * this result without a null check.
   */
  public JetRptReports getReports() {

    Vector vct = getChildren();
    Object o = null;

    for (int i = 0; i < vct.size(); i++) {

      o = vct.elementAt(i);
      if (o instanceof JetRptReports) {

        return (JetRptReports) o;
      }
    }

    return null;
  }

  public JetRptDataSets getDataSets() {

    Vector vct = getChildren();
    Object o = null;

    for (int i = 0; i < vct.size(); i++) {
      o = vct.elementAt(i);
      if (o instanceof JetRptDataSets) {
        return (JetRptDataSets) o;
      }
    }
    return null;
  }

  /**
   * 获取当前报表对象的所有普通数据集对象.
   * @return DataSet[] 普通数据集对象数组.
   */
  public DataSet[] getAllDataSet() {
	  JetRptDataSets sets = this.getDataSets();
	  Vector children = sets.getChildren();
	  Vector dataSets = new Vector();
	  // Children that are not DataSet instances are skipped, so the result is an empty array when
	  // there are none.
	  for (int i = 0; children != null && i < children.size(); i++) {
		  Object child = children.elementAt(i);
		  if (child instanceof DataSet){
			  dataSets.add(child);
		  }
	  }
	  return (DataSet[])dataSets.toArray(new DataSet[dataSets.size()]);
  }

  public DataSet[] getUsedDataSet() {
      JetRptDataSets sets = this.getDataSets();
      Vector children = sets.getChildren();
      Vector dataSets = new Vector();
      DataSet dataSet = null;
      for (int i = 0; children != null && i < children.size(); i++) {
              Object child = children.elementAt(i);
              if (child instanceof DataSet){
                      dataSet = (DataSet) child;
                      // A data set counts as used when the data-set logic reports at least one
                      // data container for it.
                      if(	ObjectLogicFactory.getDataSetLogic().
                              getDataContainers((JetRptDataSet) dataSet).size()>0){
                              dataSets.add(child);
                      }
              }
      }
      return (DataSet[])dataSets.toArray(new DataSet[dataSets.size()]);
  }

  public String[] getAllReportsName() {
    JetRptReports rpts = this.getReports();
    return rpts.getAllReportsName();
  }

  public String[] getAllReportsDisplayName() {
    JetRptReports rpts = this.getReports();
    return rpts.getAllReportsDisplayName();
  }

  public String[] getOpenedRptNames() {

    JetRptReports reports = this.getReports();
    return reports.getOpenedRptNames();
  }
  public String[] getOpenedRptDisplayNames() {

      JetRptReports reports = this.getReports();
      return reports.getOpenedRptDisplayNames();
  }


  public String[] getAllRptViewNames(String rptName) {
    return this.getReport(rptName).getAllViewName();
  }

  public JetRptReport getCurReport() {

    String rid = this.getCurReportId();
    return this.getReport(rid);
  }

  public JetRptDataSet addDataSet(JetRptDataSet set) {
    return this.getDataSets().addDataSet(set);
  }

  public JetRptDataSet remomeDataSet(JetRptDataSet set) {
    return this.getDataSets().remomveDataSet(set);
  }

  public JetRptDataSet getDataSet(String datasetName) {

    return this.getDataSets().getDataSet(datasetName);
  }

  public String[] getDataSetIds() {
    return this.getDataSets().getDataSetIds();
  }

  public JetRptReport addReport(JetRptReport report) {

    JetRptReport rtn = null;
    // The report is attached through the shared component logic, and then it becomes the current
    // report by its instance name.
    rtn = (JetRptReport) ObjectLogicFactory.getBasicComponentLogic().
        add(this.getReports(), report);
    setCurReportId(report.getInstName());
    return rtn;
  }

  public JetRptReport getReport(String rid) {
    return this.getReports().getReport(rid);
  }

  /**
   * 从报表集中移走指定rid的报表对象
   */
  public JetRptReport removeReport(String rid) {

    String t_id = "";
    String last_id = "";

    Vector vct = this.getReports().getChildren();
    JetRptReport t_child = null;
    JetRptReport t_removed = null;

    boolean done = false;

    // Scans from the last report to the first; once the match is removed, the next step records
    // the earlier sibling's name and stops. For example, with A, B and C, removing B makes A
    // current, and removing A makes B current because no earlier sibling exists.
    for (int i = vct.size() - 1; i >= 0; i--) {
      last_id = t_id;
      t_child = (JetRptReport) vct.elementAt(i);
      t_id = t_child.getInstName();

      if (done) {
        last_id = t_id;
        break;
      }

      boolean bEqual = t_id.compareTo(rid) == 0;
      if (bEqual == true) {
        t_removed = (JetRptReport) ObjectLogicFactory.
            getBasicComponentLogic().remove(t_child);
        done = true;
      }
    }

    setCurReportId(last_id);
    return t_removed;
  }

  private String currentViewName(String rid) {

    JetRptReport report = getReport(rid);
    return report == null ? null : report.getCurViewName();
  }

  public void addBoundleUniverse(JetUUniverse universe) {
  }

  public String getFullFileName() {
    return fullFileName;
  }

  public void setFullFileName(String fullFileName) {
    this.fullFileName = fullFileName;
  }

  /**
   * 对于某个普通报表而言，前台可能取出的是它的某个view
   * @param rid String
   * @param viewName String
   * @return JetRptReport
   */
  public JetRptReport getReportView(String rid, String viewName,String width){

    return resolveReportView(rid, viewName, width, true);
  }

  private JetRptReport resolveReportView(String rid, String viewName,String width, boolean redirect){

    Object obj = null;

    // A blank rid falls back to the current report id, and a blank view name falls back to that
    // report's current view.
    String reportName = (rid != null && rid.trim().length() != 0) ? rid : getCurReportId();
    String view_name = (viewName != null && viewName.trim().length() != 0) ? viewName : currentViewName(reportName);
    JetRptReport report = getReport(reportName);

    // Returns null for an unknown report.
    if(report == null) return null;

    JetRptReport view = report.getView(view_name,width,redirect);

    // A resolved view is given the universe path as its resource path and a back reference to this
    // set.
    if(view != null) {
	    view.setResourcePath(this.getUniversePath());
	    view.setReportset(this); //reportview放入此reportset
    }

    return view;
  }
  /**
   * 获取指定rid,view name的报表对象
   * @param rid String
   * @param viewName String
   * @return JetRptReport 取出的新报表
   */
  public JetRptReport getReportView(String rid, String viewName) {

	  // The two-argument form redirects by default, and both forms pass a null width.
	  return getReportView(rid, viewName, true);
  }
  
  public JetRptReport getReportView(String rid, String viewName, boolean redirect) {

	  return resolveReportView(rid, viewName, null, redirect);
  }
  
  /**
   * 获得Universe所在路径
   * @return String
   */
  protected String getUniversePath() {

    String path = null;
    // Returns null when no universe resolves; getUniverse is evaluated twice here.
    if (getUniverse() != null) {
      path = getUniverse().getFilePath();
    }
    return path;
  }

  private final int[] buildKeyRectFor(boolean isIe){
      // The three-element array is derived from the instance name, the passed flag and the
      // environment uid; index 0 is compared with key, and indexes 1 and 2 with restrict.
      return JReportUtil.buildKeyRect(getInstName(), isIe, ReportEnv.getuid());

  }
  
  /**
   * 判断本报表是否是IE licence的
   * @return boolean
   */
  public boolean ie() {

    boolean ieFlag = false;

    // When the environment flag is set the result is true. Under a virtual licence it is the
    // inverse of the demo flag. Otherwise it is false only when the stored key equals element 0.
    if(ReportEnv.ie()) {
    	ieFlag = true;
    } else if(ReportEnv.isVirtualLicence()){
    	/* 测试demo直接放行*/
        return !isDemoSample();
    } else {
    	if(buildKeyRectFor(false)[0] == key.get()) {
    		ieFlag = false;
    	} else {
    		ieFlag = true;
    	}
    }
    
    return ieFlag;
  }
  /**
   * 判断是否是Designer Restrictedlicence.
   * @return boolean
   */
  public boolean ir() {
    // True unless the stored restrict value equals element 1 of the array built with false.
    if(buildKeyRectFor(false)[1] == restrict.get()){
    	return false;
    } else {
    	return true;
    }
  }
  /**
   * 判断是否是IE and Designer Restricted licence.
   * @return boolean
   */
  public boolean ieir() {
	int[] rect = buildKeyRectFor(false);
    // True only when key matches element 0 and restrict differs from both elements 1 and 2.
    if(rect[0] == key.get() && rect[1] != restrict.get() && rect[2] != restrict.get()){
    	return true;
    } else {
    	return false;
    }
  }
  
  /**
   * 判断是否是Demo Sample
   * @return 
   */
  public boolean isDemoSample() {
	  return innerType == 1 ? true : false;
  }
  
  /**
   * 设置内部类型
   * @param rdf   1 demo
   */
  public void setInnerType(int rdf) {
	  this.innerType = rdf;
  }

  public void beforeSave(){
    // Fixed version numbers are written so that afterInit skips the pre-8.2 migration when this
    // set is loaded again; key and restrict are recomputed using the current environment flag.
    major.set(9);
    minor.set(0);
    dot3.set(0);
    BuildNumber.set(900);
    ServicePack.set(ReportEnv.servicepack);
    Object comp = null;
    int[] rect = buildKeyRectFor(ReportEnv.ie());
    key.set(rect[0]);
    restrict.set(rect[1]);
    
    // 对每个报表调用一次 beforeSave
    Vector childrens = this.getReports().getChildren();
    // Only JetRptReport children are notified, and a reports container must be present.
    for(int i = 0; i < childrens.size(); i++){
        comp = childrens.get(i);
        if(comp instanceof JetRptReport){
            ((JetRptReport)comp).beforeSave();
        }
    }
  }
  
  @Override
  public synchronized int getRefCount() {
    return refCount;
  }

  @Override
  public synchronized void free() {
    // Each refer should be paired with one free. The universe is dropped only when the count is
    // zero after a null setUniverse, and memory is freed only when the set is unpinned, uncached
    // and the count is exactly zero.
    if (refCount > 0) {
      refCount--;
    }
    if(refCount <=0 && destory) {
        cachedUniverse = null;
    }
    if (!pinned) {
      if (!cached && refCount == 0) {
        clearMem();
      }
    }
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setNamingCount(Hashtable namingCount) {
    this.namingCount = namingCount;
  }

  @Override
  public Hashtable getNamingCount() {
    if (namingCount == null) {
      namingCount = new Hashtable();
    }
    return namingCount;
  }

  @Override
  public void setCached(boolean cached) {
    this.cached = cached;
  }

  @Override
  public synchronized void refer() {
    refCount++;
  }

  @Override
  public boolean isCached() {
    return cached;
  }

  @Override
  public void clearMem() {
    JRLog.trace(4, "Clear memory for report set.");
    // Releases the whole object tree through fullDestory.
    fullDestory();
  }

  @Override
  public void destory() {
    super.destory();
    namingTable.clear();
    namingCount.clear();
  }

  @Override
  public void setNamingTable(Hashtable namingTable) {
    this.namingTable = namingTable;
  }

  @Override
  public Hashtable getNamingTable() {
    return namingTable;
  }

  @Override
  public String getInstancePrefix(){
    return "ReportSet";
  }

  public Hashtable getMappingNameToDMNameTable(){
    return mappingNameToDMNameTable;
  }

  public void setMappingNameToDMNameTable(Hashtable mappingNameToDMNameTable) {
    this.mappingNameToDMNameTable = mappingNameToDMNameTable;
  }
  @Override
  public JetObject deepDupWithoutCopyProperties(final Hashtable copied, final Hashtable dupMapping, final boolean dupVariables, final boolean dynamicOnly){
      // The editable flag and innerType are plain fields, so they are copied onto the result
      // explicitly.
      JetRptReportSet result = (JetRptReportSet) super.deepDupWithoutCopyProperties(copied,dupMapping,dupVariables,dynamicOnly);
      result.setEditableFlag(isEditable());
      result.setInnerType(innerType);
      return result;
  }
  
  @Override
  public JetObject dup(){
      JetRptReportSet result = (JetRptReportSet) super.dup();
      result.setEditableFlag(isEditable());
      result.setInnerType(innerType);
      return result;
  }

  /**
   * Shared by every instance and built on the first call. It holds the parent map plus 15 property
   * names numbered on from the parent's size: if the parent has 10 entries, minor gets 10 and
   * ServicePack gets 24.
   */
  private static HashMap indecialMapCache = null;
  @Override
  public HashMap getIndecialMap() {
      if(indecialMapCache != null){
          return indecialMapCache;
      }
      indecialMapCache = new HashMap();
      HashMap hsMap = super.getIndecialMap();
      indecialMapCache.putAll(hsMap);
      int len = hsMap.size();
      indecialMapCache.put("minor",new Integer(len++));
      indecialMapCache.put("restrict",new Integer(len++));
      indecialMapCache.put("major", new Integer(len++));
      indecialMapCache.put("CatalogName",new Integer(len++));
      indecialMapCache.put("Template",new Integer(len++));
      indecialMapCache.put("tplName",new Integer(len++));
      indecialMapCache.put("BuildNumber",new Integer(len++));
      indecialMapCache.put("ImportParamValues",new Integer(len++));
      indecialMapCache.put("key",new Integer(len++));
      indecialMapCache.put("curReportId",new Integer(len++));
      indecialMapCache.put("description",new Integer(len++));
      indecialMapCache.put("ParaListAuto",new Integer(len++));
      indecialMapCache.put("SortParameter",new Integer(len++));
      indecialMapCache.put("dot3",new Integer(len++));
      indecialMapCache.put("ServicePack",new Integer(len++));
      return indecialMapCache;
  }
  
  private void initProperties(){
    // These names are the persisted property keys; universeName is stored as CatalogName, and
    // templateName as Template. The constructor runs this before anything reads a property.
    major = new JetNumber(this, "major");
    minor = new JetNumber(this, "minor");
    dot3 = new JetNumber(this, "dot3");
    BuildNumber = new JetNumber(this, "BuildNumber");
    ServicePack = new JetNumber(this, "ServicePack");
    description = new JetString(this, "description");
    curReportId = new JetString(this, "curReportId");
    universeName = new JetString(this, "CatalogName");
    sortParameter = new JetVector(this, "SortParameter");
    tplName = new JetString(this, "tplName");
    // The parameter list defaults to being generated automatically.
    paraListAuto = new JetBoolean(this, "ParaListAuto", true);
    importParamValues = new JetURLCommand(this, "ImportParamValues");
    templateName = new JetTemplateProperty(this, "Template");
    key = new JetNumber(this, "key"); 
    restrict = new JetNumber(this, "restrict"); 
  }

 /**
 * 计算属性的分组描述.
 */
  private final static HashVector propGroupsDesc = new HashVector(1);
  
  static{
  	       Object base = null;
           // Defines one group, Others, which holds the ImportParamValues and ParaListAuto
           // properties.
           String group = "Others";
           base = group;
           Vector v = new Vector(2);
           v.add("ImportParamValues");
           v.add("ParaListAuto");        
           propGroupsDesc.put(group,v);
  }

   @Override
   public HashVector getPropGrpsDesc() {
    // The group description is returned only when the inherited bEditable flag is set; otherwise
    // the result is null.
    if(bEditable) {
        return propGroupsDesc;
    }
    return null;
  }

}
