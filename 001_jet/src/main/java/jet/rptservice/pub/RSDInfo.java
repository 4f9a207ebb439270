/*
 * Holds the data for one run over a group of report sets. This covers the report sets, the
 * per-report info maps, data set names, bind info, parameters and a universe. It also keeps
 * several lookup tables keyed by report and view. Most indexed getters do not read the stored
 * arrays; they ask the RSDLoadControler on each call, log any VersionException and return null or
 * partly filled results. setRptSetSize, or the array setters, must run before the index-based
 * setters, and setUniverse must run before getRptSet. What clearMem releases depends on the
 * forLoad flag fixed at construction.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.ie.CLSInfo;
import jet.ie.RSDLoadControler;
import jet.ie.RSDRptInfo;
import jet.ie.VersionException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;

public class RSDInfo {
	public static final int PERMISSION_VISIBLE = 1;

	/**
	 * Source for most per-index lookups. getRptSet, getReportInfos(int), getDataSetInfos(int),
	 * getBindInfos(int), getResultSet(int), getIndex and getRSDInfoForRptSet all call it, so it
	 * has to be set before any of them.
	 */
	private RSDLoadControler loader = null;

	private String[] rptSetNames;
	
	/**
	 * Cache that getRptSet checks for indexes above 0 before it falls back to the loader.
	 */
	private JetRptReportSet[] rptSets; 
	
	private JetUUniverse universe;
	
	private Map[] reportInfos;
	
	private Vector[] dataSetInfos;
	
	private Map parameter;
	
	/**
	 * Entry i belongs to report set i. In save mode clearMem closes every value of these maps as a
	 * JDBC ResultSet.
	 */
	private Map[] resultSets;
	
	private Map[] bindInfos;

	private String mainRptSetName;

	private JetRptReportSet mainReportSet;

	private Map mainRptInfo;

	/**
	 * 使用Vector存储所有Report的父子关系，每个元素为一个IndexOfParentIndex
	 */
	private Vector indexOfParentIndexes = null;
	
	private HashMap pictureNames = null;
	
	/**
	 * True for the no-argument constructor. In clearMem it chooses between freeing the universe
	 * and loader (load) and closing stored result sets (save).
	 */
	private final boolean forLoad;

	private Hashtable imgMappingTable;
	
	private String userId;
	
	/**
	 * key: rptName, value: Map (key: viewName, value: Boolean)
	 */
	private HashMap highPrecisions;
	
	/**
	 * key: rptName, value: Map (key: viewName, value: nlsManager)
	 */
	private HashMap nlsManagers;
	
	private Map[] clsInfos;
	
	/**
	 * Keyed by the int index passed to setDeniedBLNames and created on first use.
	 */
	private IntKeyHashtable deniedBLNames;
	
	public RSDInfo() {
		this(true);
	}

	public RSDInfo(boolean forLoad) {
		this.forLoad = forLoad;
	}

	/**
	 * Replaces all seven per-index arrays with new empty ones of this length and drops earlier
	 * entries. setRptSetName, setRptSet, setReportInfo, setDataSetInfo, setResultSet, setBindInfo
	 * and setCLSInfo write into these arrays, so this or the matching array setter must run first.
	 */
	public void setRptSetSize(int size) {
		rptSetNames = new String[size];
		rptSets = new JetRptReportSet[size];
		reportInfos = new Map[size];
		dataSetInfos = new Vector[size];
		bindInfos = new Map[size];
		resultSets = new Map[size];
		clsInfos = new Map[size];
	}

	public void setLoader(RSDLoadControler loader) {
		this.loader = loader;
	}

	public RSDLoadControler getLoader() {
		return this.loader;
	}

	public void setMainRptSetName(String rptSetName) {
		this.mainRptSetName = rptSetName;
	}

	public String getMainRptSetName() {
		return mainRptSetName;
	}

	public void setMainReportSet(JetRptReportSet repSet) {
		this.mainReportSet = repSet;
	}

	/**
	 * Goes through getRptSet(0), so it returns the object given to setMainReportSet, bound to the
	 * current universe.
	 */
	public JetRptReportSet getMainReportset() {
		return getRptSet(0);
	}

	public void setMainRptInfo(Map mainRptInfo) {
		this.mainRptInfo = mainRptInfo;
	}

	public Map getMainRptInfo() {
		return mainRptInfo;
	}

	public void addRptSetName(String rptSetName) {
	}

	public void setRptSetNames(String[] rptSetNames) {
		this.rptSetNames = rptSetNames;
	}

	/**
	 * 得到所有报表的名称。
	 * @return String[] 返回所有子报表的名称(包括主报表）。
	 */
	public String[] getRptSetNames() {
		return rptSetNames;
	}

	public void setRptSets(JetRptReportSet[] rptSets) {
		this.rptSets = rptSets;
	}

	public JetRptReportSet[] getRptSets() {
		return rptSets;
	}

	/**
	 * 返回RSDInfo中保存的某个JetRptReportSet。
	 * @param index 所需要的JetRptReportSet对象的索引序号。
	 * @return JetRptReportSet
	 */
	public JetRptReportSet getRptSet(int index) {
		JetRptReportSet ret = null;
		try{
			// Index 0 is always the main report set. Other indexes use the cached array entry when
			// present and otherwise the loader. A VersionException is logged and leaves ret null.
			ret = index == 0 ? mainReportSet : (rptSets != null && rptSets[index] != null) ? rptSets[index] : loader.getReportSet(index);
		}catch(VersionException ve){
			JRLog.error(2,ve);
		}
		
		// Binds the report set, and each data set the loader names for this index, to the current
		// universe. setUniverse therefore has to come first, and a null universe is passed on as
		// is.
		if(ret != null){
			ret.setUniverse(universe);
			Vector tmp = getDataSetInfos(index);
			for(int i=0;tmp != null && i < tmp.size();i++){
				ret.getDataSet((String)tmp.elementAt(i)).setCurrentUniverse(universe);
			}
		}
		
		return ret;
	}

	public void setUniverse(JetUUniverse u) {
		universe = u;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setReportInfos(Map[] reportInfos) {
		this.reportInfos = reportInfos;
	}

	public Map[] getReportInfos() {
		return reportInfos;
	}

	/**
	 * 返回RSDInfo中保存的某个报表的报表信息。
	 * @param index 所需要的报表的索引序号。
	 * @return Map 键为属性项名称，值为属性项的值，键为字符串。
	 */
	public Map getReportInfos(int index) {
		Map ret = null;
		try{
			// Reads from the loader, not from the reportInfos array, and returns null after a
			// logged VersionException.
			ret = index == 0 ? loader.getRptInfo(index) : loader.getRptInfo(index); 
		}catch(VersionException ve){
			JRLog.error(2,ve);
		}
		return ret;
	}

	/**
	 * 返回RSDInfo中保存的主报表的报表信息。
	 * @return Map 键为属性项名称，值为属性项的值，键为字符串。
	 */
	public Map getMainReportInfos() {
		// Returns the map given to setMainRptInfo, which can differ from getReportInfos(0) because
		// that one comes from the loader.
		return mainRptInfo;
	}

	public void setDataSetInfos(Vector[] dataSetInfos) {
		this.dataSetInfos = dataSetInfos;
	}

	public Vector[] getDataSetInfos() {
		return dataSetInfos;
	}

	/**
	 * 返回RSDInfo中保存的某个报表的数据集的名称。
	 * @param index 所需要的报表的索引序号。
	 * @return Vector 返回所需报表的所有数据集名称。
	 */
	public Vector getDataSetInfos(int index) {
		Vector ret = null;
		try{
			// The names come from the loader on each call; the dataSetInfos array is not read
			// here.
			ret = index == 0 ? loader.getDataSetInfo(index) : loader.getDataSetInfo(index);
		}catch(VersionException ve){
			JRLog.error(2,ve);
		}
		return ret;
	}

	public void setParameter(Map parameter) {
		this.parameter = parameter;
	}

	/**
	 * 返回RSDInfo中保存的报表参数信息。
	 * @return 参数为Map型，键是参数名称，值是参数值，键为字符串。
	 */
	public Map getParameter() {
		return parameter;
	}


	public void setResultSets(Map[] resultSets) {
		this.resultSets = resultSets;
	}

	public Map[] getResultSet() {
		return resultSets;
	}

	/**
	 * 返回RSDInfo中保存的某个报表的结果集。
	 * @param index 所需要的报表的索引序号。
	 * @return Map 返回某个报表的所有结果集，键为数据集名称，值为RSDResultSet对象。
	 */
	public Map getResultSet(int index) {
		// Builds handles only. Each RSDResultSet fetches its ResultSet from the loader when asked,
		// so no data is read here. The map is empty when the loader has no data set names.
		Vector dataSetNames = getDataSetInfos(index);
		Map resultSets = new HashMap();
		for (int i=0;dataSetNames!=null && i<dataSetNames.size(); i++) {
			String dsName = (String)dataSetNames.elementAt(i);
			resultSets.put(dsName, new RSDResultSet(loader, index, dsName));
		}
		return resultSets;
	}

	public void setBindInfos(Map[] bindInfos) {
		this.bindInfos = bindInfos;
	}

	public Map[] getBindInfos() {
		return bindInfos;
	}

	public void setRptSetName(String name, int index) {
		rptSetNames[index] = name;
	}

	public void setRptSet(JetRptReportSet rptSet, int index) {
		rptSets[index] = rptSet;
	}

	public void setReportInfo(Map data, int index) {
		reportInfos[index] = data;
	}

	public void setDataSetInfo(Vector data, int index) {
		dataSetInfos[index] = data;
	}

	public void setResultSet(Map data, int index) {
		resultSets[index] = data;
	}

	public void setBindInfo(Map data, int index) {
		bindInfos[index] = data;
	}

	
	/**
	 * 返回RSDInfo中保存的某个报表的数据绑定信息。
	 * @param index 所需要的报表的索引序号。
	 * @return Map 键是该报表对应的结果集名称，值是该结果集的数据绑定信息。 
	 */
	public Map getBindInfos(int index) {
		// Makes one loader call per data set name. A VersionException ends the loop, so the map
		// holds only the names read before it.
		Vector dataSetNames = getDataSetInfos(index);
		Map bindInfos = new HashMap();
		try{
			for (int i=0;dataSetNames!=null && i<dataSetNames.size(); i++) {
				String dsName = (String)dataSetNames.elementAt(i);
				bindInfos.put(dsName, index == 0 ? loader.getBindInfo(index, dsName) : loader.getBindInfo(index, dsName));
			}
		}catch(VersionException ve){
			JRLog.error(2,ve);
		}
		return bindInfos;
	}

	/**
	 * 返回RSDInfo中保存的某个报表的所有信息。
	 * @param index 所需要的报表的索引序号。
	 * @return RSDInfoForSingleRptSet 包含报表所有信息的对象。
	 */
	public RSDInfoForSingleRptSet getRSDInfoForRptSet(int index) {
		JRLog.trace(6,"RSDInfo.getRSDInfoForRptSet..., index: "+index);
		JetRptReportSet rptSet = null;
		Map rptInfo = null;
		Vector dataSetInfo = null;
		HashMap resultSets = null, bindInfos = null;
		try{
			// Loads everything afresh from the loader for this index instead of from the stored
			// arrays, and leaves the report set name null. After a VersionException the values
			// loaded so far are returned and the rest stay null.
			rptSet = loader.getReportSet(index);
			rptInfo = loader.getRptInfo(index);
			dataSetInfo = loader.getDataSetInfo(index);
				
			// 没有数据集信息时结果集和数据绑定信息都保持为空
			if ( dataSetInfo != null && !dataSetInfo.isEmpty() ) {
				resultSets = new HashMap();
				bindInfos = new HashMap();
			
			    for (int i=0; i<dataSetInfo.size(); i++) {
				    String dsName = (String)dataSetInfo.elementAt(i);
				    resultSets.put(dsName, new RSDResultSet(loader, index, dsName));
				    bindInfos.put(dsName, loader.getBindInfo(index, dsName));
			    }
		    }
		}catch(VersionException ve){
			JRLog.error(2,ve);
		}
		// Logs this object's stored arrays, not the maps just built.
		JRLog.trace(6,"rptSetNames: "+Tools.toString(rptSetNames)+" rptSets: "+Tools.toString(rptSets)+" rptInfos: "+Tools.toString(reportInfos)+" dataSetInfo: "+Tools.toString(dataSetInfo)+" resultSets: "+Tools.toString(this.resultSets)+" bindInfo: "+Tools.toString(this.bindInfos));
		return new RSDInfoForSingleRptSet(null, rptSet, rptInfo, dataSetInfo, resultSets, bindInfos);
	}

	/**
	 * 设置图片id和文件名字的对应关系。
	 * @param table Hashtable，图片ID号为key，关联的文件名字为value。
	 */
	public void setImgMappingTable(Hashtable table){
		imgMappingTable = table;
	}

	/**
	 * 返回图片id和文件名字的对应关系。
	 * @return Hashtable 返回图片ID号为key，关联的文件的名字为value。
	 */
	public Hashtable getImgMappingTable(){
		return imgMappingTable;
	}

	/**
	 * 设置当前Report的所有IndexOfParentField的相关信息
	 * @param rptSetIndex	当前所在的ReportSet的Index
	 * @param rptName	当前使用的ParentIndex的Report
	 * @param dataSetName	使用Parent信息使用的数据集
	 * @param fieldName	使用Parent信息的当前字段名
	 * @param seq		当前ParentIndex字段所在的轴的顺序
	 */
	public void addIndexOfParentIndex(int rptSetIndex, String rptName, String dataSetName, String fieldName, int seq) {
		// Created on the first add; getIndexInfo returns null until then.
		if (indexOfParentIndexes == null) {
			indexOfParentIndexes = new Vector();
		}
		indexOfParentIndexes.addElement(new IndexOfParentIndex(rptSetIndex, rptName, dataSetName, fieldName, seq));
	}
	
	/**
	 * 获得特定的Index在ResultSet中的位置
	 * @param rptSetIndex	此Index所在的ReportSet
	 * @param rptName	此Index所在的Report
	 * @param dataSetName	此Index所在的轴
	 * @param fieldName	此轴中的Index字段
	 * @param displayFieldId	对应的字段ID
	 * @return int	此Index在ResultSet中的位置，出错时返回-1
	 */
	public int getIndex(int rptSetIndex, String rptName, String dataSetName, String fieldName, String displayFieldId) {
		try{
			// Returns -1 after logging a VersionException.
			return loader.getIndex(rptSetIndex, rptName, dataSetName, fieldName, displayFieldId);
		}catch(VersionException ve){
			JRLog.error(2,ve);
			return -1;
		}
	}
	
	/**
	 * 获得全部的ParentIndex信息
	 * @return Vector RSDRptInfo组成的Vector
	 */
	public Vector getIndexInfo() {
		if (indexOfParentIndexes == null) {
			return null;
		}
		// Builds a new Vector of RSDRptInfo on every call, in insertion order, so callers can
		// change it without touching the stored entries.
		Vector v = new Vector(indexOfParentIndexes.size());
		for(int i = 0; i < indexOfParentIndexes.size(); i++) {
			IndexOfParentIndex indexInfo = (IndexOfParentIndex)indexOfParentIndexes.elementAt(i);
			v.addElement(new RSDRptInfo(indexInfo.getRptSetIndex(), indexInfo.getRptName(), indexInfo.getDataSetName(), indexInfo.getColumnName(), indexInfo.getSequence()));
		}
		return v;
	}
	
	/**
	 * 该内部类保存特定的IndexOfParentIndex信息
	 */
	private class IndexOfParentIndex {
		private int rptSetIndex = -1;
		private String rptName = null;
		private String dataSetName = null;
		private String columnName = null;
		private int seq = -1;
		
		private IndexOfParentIndex(int rptSetIndex, String rptName, String dataSetName, String columnName, int seq) {
			this.rptSetIndex = rptSetIndex;
			this.rptName = rptName;
			this.dataSetName = dataSetName;
			this.columnName = columnName;
			this.seq = seq;
		}
		
		private int getRptSetIndex() {
			return this.rptSetIndex;
		}
		
		private String getRptName() {
			return this.rptName;
		}
		
		private String getDataSetName() {
			return this.dataSetName;
		}
		
		private String getColumnName() {
			return this.columnName;
		}
		
		private int getSequence() {
			return this.seq;
		}
	}

	/**
	 * 设置userId
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * 返回userId
	 * @return String
	 */
	public String getUserId() {
		return userId;
	}

	/**
   * 该方法是给datasource添加‘是否要求高精度’语义.
   */
  public void setHighPrecision(String rptName, String viewName, boolean isHighPrecision) {
  	if (JRLog.isTrace(6)) {
  		JRLog.trace(6, "RSDInfo.setHighPrecision()..., rptName: "+rptName+" viewName: "+viewName+" precision: "+isHighPrecision);
  	}
  	// Two-level map: report name, then view name. Both levels are created on demand, and a repeat
  	// call for the same pair overwrites the value. The boolean is autoboxed to the Boolean that
  	// isHighPrecision unboxes.
  	if (highPrecisions == null) {
  		highPrecisions = new HashMap();
  	}
  	Map rptMap = (Map)highPrecisions.get(rptName);
  	if (rptMap == null) {
  		rptMap = new HashMap();
  		highPrecisions.put(rptName, rptMap);
  	}
  	rptMap.put(viewName, isHighPrecision);
  }
  
  /**
   * 判断某个datasource是否要求数值高精度
   * 
   * @throws JRScheduleException  判断要求高精度时的miss case: 传递的rptName和viewName不对或者从来没有被调用过setHighPrecision()
   */
  public boolean isHighPrecision(String rptName, String viewName) throws JRScheduleException {
  	if (JRLog.isTrace(6)) {
  		JRLog.trace(6, "RSDInfo.isHighPrecision()..., rptName: "+rptName+" viewName: "+viewName);
  	}
  	// A missing level throws instead of defaulting to false, so setHighPrecision must have been
  	// called for this exact pair.
  	if (highPrecisions == null) {
  		throw new JRScheduleException();
  	}
  	Map rptMap = (Map)highPrecisions.get(rptName);
  	if (rptMap == null) {
  		throw new JRScheduleException();
  	}
  	Boolean value = (Boolean)rptMap.get(viewName);
  	if (value == null) {
  		throw new JRScheduleException();
  	}
  	return value.booleanValue();
  }
  
  public void setNLSManager(String rptName, String viewName, JFieldValueNLSManager nlsManager) {
  	// Same two-level layout as highPrecisions, but getNLSManager returns null instead of throwing
  	// when a level is missing.
  	if (nlsManagers == null) {
  		nlsManagers = new HashMap();
  	}
  	Map map = (Map)nlsManagers.get(rptName);
  	if (map == null) {
  		map = new HashMap();
  		nlsManagers.put(rptName, map);
  	}
  	map.put(viewName, nlsManager);
  }
  
  public JFieldValueNLSManager getNLSManager(String rptName, String viewName) {
  	if (nlsManagers == null) {
  		return null;
  	}
  	Map map = (Map)nlsManagers.get(rptName);
  	if (map == null) {
  		return null;
  	}
  	return (JFieldValueNLSManager)map.get(viewName);
  }
  
  public void setCLSInfos(Map[] clsInfos) {
  	this.clsInfos = clsInfos;
  }
  
  public Map[] getCLSInfo() {
  	return this.clsInfos;
  }
  
  public void setCLSInfo(Map clsInfos, int idx) {
  	// Writes into the array made by setRptSetSize or setCLSInfos.
  	this.clsInfos[idx] = clsInfos;
  }
  
  public CLSInfo getCLSInfo(int rptIdx, String fullCLSName) {
  	// Returns null when the report index has no map or the name is absent; the index must lie
  	// within the array.
  	Map eachRptInfo = clsInfos[rptIdx];
  	if (eachRptInfo == null) {
  		return null;
  	} else {
  		return (CLSInfo)eachRptInfo.get(fullCLSName);
  	}
  }
  
  public void setDeniedBLNames(int mainRptIdx, String[] deniedBLNames) {
  	if (this.deniedBLNames == null) {
  		this.deniedBLNames = new IntKeyHashtable();
  	}
  	// A second call with the same index replaces the earlier array.
  	this.deniedBLNames.put(mainRptIdx, deniedBLNames);
  }
  
  public String[] getDeniedBLNames(int mainRptIdx) {
  	return (deniedBLNames == null) ? null : (String[])deniedBLNames.get(mainRptIdx);
  }
  
  public void setPictureNames(String rptName, String viewName, List names) {
  	// A null list is ignored, so it cannot remove a stored entry.
  	if(names == null) {
  		return;
  	}
  	if(pictureNames == null) {
  		pictureNames = new HashMap();
  	}
  	Map map = (Map)pictureNames.get(rptName);
  	if(map == null) {
  		map = new HashMap();
  		pictureNames.put(rptName, map);
  	}
  	map.put(viewName, names);
  }
  
  public List getPictureNames(String rptName, String viewName) {
  	if(pictureNames == null) {
  		return null;
  	}
  	Map map = (Map)pictureNames.get(rptName);
  	if(map == null) {
  		return null;
  	}
  	return (List)map.get(viewName);
  }

	public void clearMem() {
		JRLog.trace(6, "RSDInfo.clearMem()...");
		
		// The parameter, main info, index and picture collections are emptied before they are
		// dropped, so other holders of the same objects see them empty too.
		if (parameter != null) {
			parameter.clear();
			parameter = null;
		}

		mainReportSet = null;

		if (mainRptInfo != null) {
			mainRptInfo.clear();
			mainRptInfo = null;
		}
		
		if (indexOfParentIndexes != null) {
			indexOfParentIndexes.clear();
			indexOfParentIndexes = null;
		}
		
		if(pictureNames != null) {
			pictureNames.clear();
			pictureNames = null;
		}
		
		ResultSet rs;

		// A load-mode instance frees the universe and clears the loader, which invalidates any
		// RSDResultSet handles built from it. A universe that was never set is skipped.
		if(forLoad){
			JRLog.trace(6, "for load, free catalog and rsd loader.");
			if (universe != null) {
				universe.free();
			}
			if (loader != null) {
				JRLog.trace(6, "clear rsd loader: "+loader);
				try{
					// An IOException from the loader is logged at trace level and does not stop
					// clearMem.
					loader.clear();
				} catch(IOException ioe){
					JRLog.trace(5, ioe);
				}
			}
		} else {
			JRLog.trace(6, "for save, free resultSet");
			// 关闭保存时产生的所有结果集
			if(resultSets != null){
				for (int i=0; i<resultSets.length; i++) {
					if(resultSets[i] != null) {
						Iterator it = resultSets[i].values().iterator();
						while(it.hasNext()) {
							rs = (ResultSet)it.next();
							try{
								rs.close();
							}catch(SQLException sqle){
								JRLog.trace(5, sqle);
							}
						}
					}
				}
			}
		}
		JRLog.trace(6, "End of RSDInfo.clearMem().");
	}
}
