package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.IntVector;

/**
 * 
 * 业务逻辑单元(DataSetLogic)是与数据集(JetRptDataSet)相关的业务逻辑。
 * 包括 查询关系 BusinesLogic, 
 * 可以在 JetRptDataSet/DataSet 上用的控件：字段、函数、DHTML区域 等。
 */
public interface DataSetLogic
{
	/* Data */
	/**  2.1.1 获取数据集上所有的数据集容器
	 * @param ds 当前数据集*/
	public Vector getDataContainers(JetRptDataSet ds);	

	/**  2.1.2 获取数据集上所有的数据集容器，包括：子数据集
	 * @param ds 当前数据集*/
	public Vector getAllDataContainers(JetRptDataSet ds);
	
	/**  2.1.3 获取数据集中一般字段、日期字段、数字字段和计算字段
	 * @param ds 当前数据集*/
	public Vector getUsedResouceNames(JetRptDataSet ds);

	/** 2.1.4 获取数据集中一般字段、日期字段、数字字段和计算字段	
	 * @param ds 当前数据集
	 * @param bAll 真：不检查have businesslogic，假：检查have businesslogic*/
	public Vector getUsedResouceNames(JetRptDataSet ds, boolean bAll);

	/** 2.1.5 获取父数据集中传递给子数据集的字段
	 * @param ds 当前数据集
	 * @param rpt 当前报表*/
	public Vector getUsedResouceNames(JetRptDataSet ds, JetRptReport rpt);
	
	/** 2.1.6 获取数据集上用到所有的参数
	 * @param ds 当前数据集*/
	public Vector getUsedParameterNames(JetRptDataSet ds);
	
	/** 2.1.7 获取某个数据集的已传递给该数据集的外部参数
	 * @param ds 当前数据集*/
	public Vector getParameterNamesInDataset(DataSet ds);
	/**
	 * 获取数据集中的参数
	 * @param ds 当前数据集
	 */
	public Hashtable getParametersInDataset(DataSet ds, boolean isUsed);
	
	/**  2.1.8 获取父报表中传递给子数据集需要从父报表中获取的字段
	 * @param ds 当前数据集*/
	public Vector getResourceNamesInDataset(DataSet ds);
	
	/**  2.1.9 获取该数据集删除'过滤/列分组/排序/原始SQL'中使用到的数据库字段名，
	* 用于删除资源节点时判断资源是否被使用，
	* 若获取字段为：条件字段且 operator和operand都不是常量，用于保护删除
	 * @param ds 当前数据集*/
	public Vector getUsedDBFildNames(JetRptDataSet ds);
	
	/** 2.1.10 获取该数据集使用到的公式名称，用于删除查询关系时判断是否被使用，
	 * @param ds 当前数据集*/
	public Vector getUsedFormulaNames(JetRptDataSet ds);
	
	/* Resource */
	/**  2.2.1   由资源名称获取资源对象，以便查看是不是一般字段还是计算字段。 
	 * @param ds 当前数据集
	 * @param strResourceName 所要获取的资源名称*/
	public JetUResourceEntity getResourceByName(JetRptDataSet ds, String strResourceName);

	/**  2.2.2   获取数据集中所有的资源
	 * @param ds 当前数据集*/
	public Vector getResourceNames(JetRptDataSet ds);

	/**  2.2.3   获取数据集中参照对象中部分的资源(字段：维度，计量属性和数据库字段选项) 
	 * @param ds 当前数据集
	 * @param refPartDisplayType 参照对象中的显示部分的位图*/
	public Vector getResourceNames(JetRptDataSet ds, int refPartDisplayType);

	/**  2.2.4   获取数据集中参照对象中部分的资源，bFieldMgmt区分是字段管理器还是桌面获得的字段选项 
	 * @param ds 当前数据集
	 * @param refPartDisplayType 参照对象中的显示部分的位图
	 * @param bFieldMgmt 是由报表桌面获取（闪屏）还是由字段管理器获取（字段管理器上数据字段不包括字符串函数字段）*/
	public Vector getResourceNames(JetRptDataSet ds, int refPartDisplayType, boolean bFieldMgmt);

	/**  2.2.5   获取数据集中可以作为过滤器选择字段的资源
	 * @param ds 当前数据集
	 * @param refPartDisplayType 参照对象中的显示部分的位图*/
	public Vector getResourceNamesForRLFilter(JetRptDataSet ds, int refPartDisplayType);
	
	/**  2.2.6   获取数据集中可以作为过滤器选择字段的资源，
	 * bFieldMgmt区分是字段管理器还是桌面获得的字段选项 
	 * @param ds 当前数据集
	 * @param refPartDisplayType 参照对象中的显示部分的位图
	 * @param bFieldMgmt 是由报表桌面获取（闪屏）还是由字段管理器获取（字段管理器上数据字段不包括字符串函数字段）*/
	public Vector getResourceNamesForRLFilter(JetRptDataSet ds, int refPartDisplayType, boolean bFieldMgmt);
	
	/**  2.2.7  获取数据集中参照对象中部分（维度或计量属性）的资源，是在设置运算公式时使用 
	 * @param ds 当前数据集
	 * @param refPartDisplayType 参照对象中的显示部分的位图
	 * @param iDisplaySelectObjects 指数字段*/
	public Vector getResourceNames(
		JetRptDataSet ds, 
		int refPartDisplayType, 
		IntVector iDisplaySelectObjects, 
		boolean iDisplaySelectNoObjects);

	/**  2.2.8  获取数据集中参照对象中部分（维度或计量属性）的资源，是在设置运算公式时使用 */
	public Vector getResourceNames(
			JetRptDataSet ds, int refPartDisplayType,
		IntVector iDisplaySelectObjects, boolean iDisplaySelectNoObjects, boolean bFieldMgmt );

	/**  2.2.9 获取数据集中数据库字段名
	 * @param ds 当前数据集*/
	public Vector getDbFieldNames(JetRptDataSet ds);
	/**  2.2.10   获取数据集中数据库字段并按字段类型过滤
	 * @param ds 当前数据集
	 * @param sqlType　JetUConstants.TYPE_CHAR
	JetUConstants.TYPE_STRING
	JetUConstants.TYPE_NUMBER, 
	，数值型
	JetUConstants.TYPE_DATETIME,时间类型
	JetUConstants.TYPE_LOGIC 逻辑类型*/
	public Vector getDbFieldNames(JetRptDataSet ds, int sqlType);

	/**  2.2.11 获取数据集中计算字段名，若为字符串函数字段，必须在后面加（）
	 * @param ds 当前数据集*/
	public Vector getFormulaNames(JetRptDataSet ds);
	/**  2.2.12 获取数据集中计算字段名，若为字符串函数字段，必须在后面加（）并按字段类型过滤，
	 * ds 当前数据集
	 * sqlType　JetUConstants.TYPE_CHAR
	JetUConstants.TYPE_STRING
	JetUConstants.TYPE_NUMBER, 
	，数值型
	JetUConstants.TYPE_DATETIME,时间类型
	JetUConstants.TYPE_LOGIC 逻辑类型
	选择计算字段的挑选接口（JetPickerRLFormula）的对资源应该使用本方法的返回值*/
	public Vector getFormulaNames(JetRptDataSet ds, int sqlType);

	/* Parameter */
	/**  2.3.1   获取数据集中参数名
	 * @param ds 当前数据集*/
	public Vector getParameterNames(JetRptDataSet ds);
	
	/**  2.3.2  获取数据集中参数名
	 * @param ds 当前数据集
	 * @param iValueType　参数类型	
	  		0:   Char---JetUConstants.TYPE_CHAR
				JetUConstants.TYPE_STRING
 			1:  数值型--JetUConstants.TYPE_NUMBER
			2:  时间类型--JetUConstants.TYPE_DATETIME
			3:  逻辑类型--JetUConstants.TYPE_LOGIC*/
	
	public Vector getParameterNames(JetRptDataSet ds,int iValueType);

	/* DHTML view of dataset. */
	/**  2.4.1   获得DHTML区域的链对象
	 * @param ds 当前数据集*/
	public Vector getDHTMLViews(JetRptDataSet ds);
	/**  2.4.1   将DHTML区域的链对象加入到列表中
	 * @param ds 当前数据集
	 * @param dhtmlView 所挑选的DHTML对象*/
	public void   addDHTMLView(JetRptDataSet ds, JetRptDHTMLView dhtmlView);

	/* Business Logic */
	/**  2.5.1   获取渐进式加载中有效结构元素，是数据字段、字段函数和参数的并集
	 * @param ds 当前数据集*/
	public Vector getBlColumnNames(JetRptDataSet ds);
	/**  2.5.2   获取渐进式加载中有效结构元素，是数据字段、字段函数和参数的并集
	 * @param sqlType　参数类型	
  		0:   Char---JetUConstants.TYPE_CHAR
			JetUConstants.TYPE_STRING
		1:  数值型--JetUConstants.TYPE_NUMBER
		2:  时间类型--JetUConstants.TYPE_DATETIME
		3:  逻辑类型--JetUConstants.TYPE_LOGIC*/
	public Vector getBlColumnNames(JetRptDataSet ds, int sqlType);

	/**  2.5.3   获取渐进式加载中有效结构元素，但只是字段函数元素（为基础函数加括号，如：month()）
	 * @param ds 当前数据集*/
	public Vector getBlColumnNamesForFml(JetRptDataSet ds);
	/**  2.5.4   获取渐进式加载中有效结构元素，但只是字段函数元素
	 * @param sqlType　参数类型	
  		0:   Char---JetUConstants.TYPE_CHAR
			JetUConstants.TYPE_STRING
		1:  数值型--JetUConstants.TYPE_NUMBER
		2:  时间类型--JetUConstants.TYPE_DATETIME
		3:  逻辑类型--JetUConstants.TYPE_LOGIC*/
	public Vector getBlColumnNamesForFml(JetRptDataSet ds, int sqlType);

	
	/**  2.5.5   获取渐进式加载中有效结构元素，但只获得数据字段
	 * @param ds 当前数据集*/
	public Vector getBlColumnNamesForDbField(JetRptDataSet ds);
	/**  2.5.6   获取渐进式加载中有效结构元素，但只获得数据字段并按字段类型过滤
	 * @param sqlType　参数类型	
  		0:   Char---JetUConstants.TYPE_CHAR
			JetUConstants.TYPE_STRING
		1:  数值型--JetUConstants.TYPE_NUMBER
		2:  时间类型--JetUConstants.TYPE_DATETIME
		3:  逻辑类型--JetUConstants.TYPE_LOGIC*/
	public Vector getBlColumnNamesForDbField(JetRptDataSet ds, int sqlType);
	
	/*Join*/
	/**  2.6.1   获取表连接关系 如：[[主表名],[附表1，主表与附表1的连接关系]，[附表2，附表1与附表2的连接关系]]
	 * @param ds 当前数据集*/
	public String[] getJoins(JetRptOnDemandDataSet ds) throws JException;
	
	
	/* Others */
	/**  2.7.4   获取DHTML区域参照的mapping名称
	 * @param ds 当前数据集*/
	public Vector  getDHTMLRefMappingNames(DataSet ds);
	
	/**  2.7.5   获得数据集删除'过滤/列分组/排序/原始SQL'中使用到的该数据集的mapping(mapping)名称，
	 * 用于删除追溯关系时判断是否被使用' 
	 * @param ds 当前数据集*/
	public Vector getUsedMappingNames(JetRptDataSet ds);

	/**  2.7.6     获得该资源所对应数据库字段的以下格式属性，符合java.sql.Types 常量；
	 * 格式常量来自于格式设置工具返回值FormatFactory.getContainerInfo(JetCellFormat) 
	 * @param ds 当前数据集
	 * @param strResource 待查找的资源名*/
	public Vector getDataFormat(DataSet ds, String strResource) ;
	
	/**  2.7.7 获得该资源所对应数据库字段的以下格式属性，
	 * 符合java.sql.Types 常量；格式常量来自于格式设置工具返回值 
	 * FormatFactory.getContainerInfo(JetCellFormat) 
	 * @param ds 当前数据集
	 * @param strResource 待查找的资源名
	 * @param refType     是否参照type
	 * */
	public Vector getDataFormat(DataSet ds, String strResource, boolean refType) ;
	

	/*for 查询关系参照对象由于字段和字段函数在区中只相差's' */
	public Vector getDataFormat(DataSet ds, String strResource, String type);
	
	/*for 运行期得到大部分界面的该函数（处理字段函数）取得字段格式*/
	public Vector getDataFormat(
		JetUUniverse universe,
		String strDataBase,
		String strName,
		String type, // "Dimension"等
		String stype // "Dimension"等
	);
	
	//根据一个table的resourceEntity对象获取格式信息。
	Vector getDataFormat(JetUResourceEntity re, String refType);
	
	/**  2.7.8     获取数据库字段的sqlType，符合java.sql.Types 常量
	 * @param universe 业务模型所在的universe对象
	 * @param schema   schema名
	 * @param strName  资源名
	 * @param isFun    是否为函数
	 * @param type     参照type*/
	public  int   getDataSqlType(JetUUniverse universe, String schema, String strName, boolean isFun, String type);
	
	/** 2.7.9 获得函数字段的sql类型 */
	public int getFuncSqlType(String funStr, int sqlType);
	
	/**   2.7.10  由资源名得到一普CatalogElement对象 
	 * @param ds 当前数据集
	 * @param strResourceName 所要获取的资源名称*/
	public BLNode  getRefDataElement(DataSet ds, String strResourceName);

	/**  2.8.1  由数据集取资源 
	 * @param ds 待分析的数据集*/
	public JBusinessLogic getBusinessLogic(DataSet ds);

	/**  2.8.2  由universe、MODLE、Queriable取资源 
	 * @param universe 业务模型所在的universe对象
	 * @param SubjectName 业务模型的符号名
	 * @param modelName 业务模型的名字*/
	public JBusinessLogic getBusinessLogic(JetUUniverse universe, String SubjectName, String modelName);

	/**  2.8.3  由一个queriable取业务逻辑
	 * @param queriable 待分析的queriable对象*/
	public JBusinessLogic getBusinessLogic(JetUQueriable queriable);

	/**  2.8.4  取查询名 
	 * @param queriable 待分析的queriable对象*/
	public String getQueryName(JetUQueriable queriable);

	/**  2.8.5  由queriable取data base
	 * @param queriable 待分析的queriable对象*/
	public JetUDatabase getDatabase(JetUQueriable queriable);

	/* 界面相关操作 */
	/**  2.9.1  设置DataSet的格式，已格式化的保留有用的属性，没有格式化的根据数据库字段类型或参照对象的格式设置 通过DataFactory.getDefaultFormat*/
	public void setDataFormat(DataSet ds, JetRptObject jro);

	/**  2.9.2  对于指定的资源，设置REF对象格式及bTransTail属性*/
	public void setFieldStyle(DataSet ds, BLNode re, JetRptField field);
	
	/**  2.9.3  对于指定的资源，设置格式对象格式及bTransTail属性，
	 * 是FIELD Managersimple时用， 所有与DB Field相关的区或bl都为NULL*/
	public void setFieldStyle(DataSet ds, String schemaName, JetRptField field);
	
	/**  2.9.4  对于指定的资源，设置格式对象格式及bTransTail属性，
	 * 是DB FIELD时用， 所有与DB Field相关的区相同*/
	public void setFieldStyle(DataSet ds, String tabName, String resourceName, JetRptField field);

	/**  2.9.5  获取数据集字段格式属性，功能类同于上面，把格式信息存入Hashtable中
	 * 交返回出去，是为方便DataLogic层直接调用而编写 */
	public Hashtable getFieldStyleProps(
		DataSet      ds, 
		String       strResourceName,
		Vector       vRefNames,
		boolean      bDHTML);
		
	/**  2.9.6  获取数据集字段格式属性，功能类同于上面，把格式信息存入Hashtable中
	 * 交返回出去，是为方便DataLogic层直接调用而编写 */
	public Hashtable getFieldStyleProps(
			DataSet      ds, 
			String       strResourceName,
			boolean      runtimeDS,
			Vector       vRefNames,
			boolean      bDHTML);

	/**  2.9.7  获取函数字段字段格式属性 通过JBaseCompute.getReturnType()
	 * @param vRefNames      所含资源
	 * @param bDTHML         是否DHTML区域*/
	public Hashtable getFieldStyleProps(
		JetUUniverse universe,
		String       strDataBase,
		String       strTabName,
		String       schemaName,
		boolean		 fromBl,
		Vector       vRefNames,
		boolean      bDTHML);

	/**  2.9.8  获取数据字段/数据参数字段格式属性 Hashtable中
	 * @param re             所含资源
	 * @param bDHTML         是否DHTML区域*/
	public Hashtable getFieldStyleProps(JetUResourceEntity re, 
										Vector vRefNames, 
										boolean bDHTML);

	/**  2.9.9  设置字段格式属性,通过属性Hashtable
	 * 与上面的同一名返回值体套配
	 * @param fieldStyleProps 属性Hashtable对象*/
	public void setFieldStyleProps(JetRptField field, Hashtable fieldStyleProps);

	/** = = = 其他 = = =*/
	/**   2.10.1   判断该对象及以下的对象中是否有已经Link到BL中的组件，
	 * 若有：不能改变其数据集
	 * @param cs 需要测试的对象（必须为有子控件的Jet控件）*/
	public boolean isFromBl(JetObject cs);

	/**  2.10.2   返回数据集中所有的支Business Model Tree节点
	 * @param ds 当前数据集*/
	public Vector getAllBlNodes(JetRptDataSet ds);
	
	/**  2.10.3   返回数据集中所有的支Business Model Tree节点
	 * @param bl 业务逻辑*/
	public Vector getAllBlNodes(JBusinessLogic bl);

	/**   2.10.4  比较两数据集是否一致
	 * @param ds1 比较的数据集1
	 * @param ds2 比较的数据集2*/
	public boolean isUniformDataSet(DataSet ds1, DataSet ds2);	
	
	/**
	 * Default format of a named resource in the data set; strType is the reference type, as for
	 * the alignment methods below.
	 */
	public String getDefaultFormat(DataSet ds, String resName,String strType);
	/**
	 * Same lookup, taken directly from a resource entity instead of resolving a name in a data
	 * set.
	 */
	public String getDefaultFormat(JetUResourceEntity re,String strType);
	
	/**  2.4.5   获取默认的水平对齐方式，若为numeric or string，用alignment default，
	 * 否则数字型靠右，非数字型靠左，为RptFormDataPose的动态变量
	 * @param resName   资源名 
	 * @param strType   reference type*/
	public String getDefaultHAlignment(DataSet ds, String resName,String strType);
	/**
	 * Horizontal alignment variant that works from a resource entity rather than a data set and
	 * resource name.
	 */
	public String getDefaultHAlignment(JetUResourceEntity re,String strType);
	
	/**  2.4.5   获取默认的垂直对齐方式，若为numeric or string，用alignment default，
	 * 否则数字型靠右，非数字型靠左，为RptFormDataPose的动态变量
	 * @param resName   资源名 
	 * @param strType   reference type*/
	public String getDefaultVAlignment(DataSet ds, String resName,String strType);
	/**
	 * Vertical alignment variant that works from a resource entity rather than a data set and
	 * resource name.
	 */
	public String getDefaultVAlignment(JetUResourceEntity re,String strType);
	
	/**  2.10.5   设置Field的Wrap、TransTail、FormatData的局部变量 根据sqlType和formatData通过getDefault*/
	public void setFieldPropertiesWidthDataType(
		DataSet db, 
		String strSchema, 
		String strTableName, 
		JetRptField field);
	
	/**
	 * Parameters used by the data set, returned as a Hashtable rather than the name Vector of
	 * getUsedParameterNames.
	 */
	public Hashtable getUsedParameters(JetRptDataSet ds);
	
	
	/**  2.10.6     判断数据集下是否有递归节点
	 * @param db 数据集*/
	public boolean hasRecSec(DataSet db);
	
	/**  2.10.7     判断数据集下是否有交叉节点
	 * @param db 数据集*/
	public boolean hasColSec(DataSet db);
	
	/** 2.5.11 set data format for field from other Field**/
	public void setFieldStyle(JetUResourceEntity re, String tabName, JetRptField field);
	
	/**
	 * 根据 资源实体、源字段名 设置字段格式信息
	 * @param re
	 * @param fieldName
	 * @param fld
	 */
	public void setFieldPropertiesWithDataType(JetUResourceEntity re, String fieldName, JetRptField fld);
	
}
