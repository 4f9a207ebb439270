/*
 * Declares the shared contract for report data sets. It covers list and dataset type codes, extra
 * mapping names, the universe a set resolves against, column attributes, access control and record
 * security, main and pre filter expressions, DHTML views, and data source, query and
 * business-logic names. Implementations decide how each getter behaves when nothing has been set.
 */
package jet.reportset;

import java.util.Vector;

import jet.acl.JetAcl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

/**
 * 数据集接口（统一DataSets及DataSet接口)
 */
public interface DataSet {
	/**
	 * List-type codes; LIST_LIMITED_DATA equals 3, the same bits as LIST_USED and LIST_ADDITIONAL
	 * combined.
	 */
	int LIST_ALL = 0x0000;
	int LIST_USED = 0x0001;
	int LIST_ADDITIONAL = 0x0002;
	int LIST_LIMITED_DATA = 0x0003;
	/**
	 * Dataset-type codes; 2 is unassigned, and DATA_MODELING shares the value 0 with LIST_ALL, so
	 * the two code families must not be mixed up.
	 */
	int DATA_MODELING = 0x0000;
	int DATA_QUERY = 0x0001;
	int DATA_HDS = 0x0003;
	int DATA_ON_DEMAND = 0x0004;
	int DATA_ONEXTENDS = 0x0005;


	void setMappingListType(int type);
	int getMappingListType();
	
	void setMappingListSrc(int src);
	int getMappingListSrc();
	
	void setDatasetType(int type);
	int getDatasetType();
	
	
	void addAdditionalMappingName(String name);
	void deleteAdditionalMappingName(String name);
	/**
	 * Both return name lists; the second differs only for data sets built from business logic.
	 */
	Vector getAdditionalNames(); // 获得AdditionalNames,获得BL时的列名，原样输出
	Vector getAdditionMappingNames(); // 获得AdditionalNames,获得BL时的列名，对于BL生成的DSName，返回源DSName
	
	void setCurrentUniverse(JetUUniverse universe);
	JetUUniverse getCurrentUniverse();
	
	boolean isExtends();
	boolean isHDS();
	
	String getName();
	String getCatalogName();
	String getUniversePath();
	boolean hasDisplayName();
	
	
 /**
  * Returns the <code>Vector</code> of JetRptColAttr. 
  * @return <code>Vector</code>.
  */
 Vector getResourceAttrs();

 /**
  * Adds <code>JetRptColAttr</code> to Columns.
  */
 void addResourceAttr(JetRptColAttr resAttr);

 /**
  * Removes <code>JetRptColAttr</code> from Columns.
  */
 void removeResourceAttr(JetRptColAttr resAttr);

 /**
  * Returns <code>JetAcl</code> of this DataSet. 
  * @return the <code>JetAcl</code> of this DataSet.
  */
 JetAcl getAcl()throws JSecurityEntryException;
 
 /**
  * <code>getRecordSecurity</code>方法：返回DataSet的<code>JetRecordSecurity</code>。 
  */
 JetRecordSecurity getRecordSecurity();

 /**
  * Reports whether any record security applies, not only whether a JetRecordSecurity object
  * exists.
  */
 boolean hasRecSec();
 
 /**
  * <code>setRcdSecu</code>方法：设置DataSet的<code>JetRecordSecurity</code>完毕后返回之前具有的JetRecordSecurity。 
  */
 JetRecordSecurity setRcdSecu(JetRecordSecurity rcdSecu);
 
 RcdSecuStore getRcdSecuStore();

 /**
  * 设置 DataSet的RecordSecurity存储并更新JetRecordSecurity 。。 
  */
 RcdSecuStore setRcdSecuStore(RcdSecuStore rs);

 String getFunc();	
 String getSecuName();
 
 void setIExpression(IExpression exp) throws ConditionException;
 IExpression getIExpression() throws ConditionException;
 IExpression getIExpression(boolean resolveNmSyn) throws ConditionException;
 JetFilterExpression getFilterExp();
 
 /**
  * The pre expression is kept apart from the main expression set by setIExpression.
  */
 void setPreIExpression(IExpressionInfo iexpInfo) throws ConditionException;
 IExpression getPreIExpression(boolean resolveNmSyn) throws ConditionException;
 /**
  * Like getPreIExpression, but also carries the stored name, display name and description.
  */
 IExpressionInfo getPreIExpressionWithName(boolean resolveNmSyn) throws ConditionException;
 JetFilterExpression getPreFilterExp();
 
 Vector getDHTMLViews();
 void addDHTMLView(JetRptDHTMLView dhtml);
 
 String getDataSourceName();
 void setDataSourceName(String name);
 String getQueryName();
 void setQueryName(String name);
 String getBlName();
 void setBlName(String blName);
 
 public String getRefMappingName(String name);
 public boolean fromBl();
 
 Object getResourceByName(String name);
 boolean isAlphabeticOrder();
 
 void setAlphabeticOrder(boolean alpha);
}
