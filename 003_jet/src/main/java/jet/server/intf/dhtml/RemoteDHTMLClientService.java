package jet.server.intf.dhtml;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.api.DesignerErrorException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.RptServerException;
import jet.web.dhtml.DHTMLRunTimeReportInfo;
import jet.web.dhtml.PropertyInfo;
import jet.web.dhtml.SearchInfo;
import jet.webreport.CatalogInfo;
import jet.webreport.ChartTypeInfo;
import jet.webreport.ParametersInfo;
import jet.webreport.PropertiesInfo;
import jet.webreport.beans.DHTMLFlyResourceScope;
import jet.webreport.beans.FlyFormula;
import jet.webreport.beans.FlyMeasure;
import jet.webreport.util.JNode;

/**
 * 远程客户端服务接口
 * <p>
 * - 方法：主要处理界面事件
 * - 参数：前面都放上reportSetId
 * </p>
 */
public interface RemoteDHTMLClientService extends Remote{
	
	/**
	 * 打开报表集
	 * @param openReportParams
	 * @return Hashtable
	 * @throws RptServerException
	 * @throws IOException
	 * @throws JDException
	 * @throws RemoteException
	 */
	public Hashtable openReport(Hashtable openReportParams) throws RptServerException , IOException, JDException, RemoteException ;
	
	
	/**
	 * 获得远程DHTMLWriter
	 * @param sessionId
	 * @param rptSetId
	 * @return RemoteDHTMLWriter
	 * @throws RemoteException
	 */
	public RemoteDHTMLWriter getDHTMLWriter(String sessionId ,String rptSetId) throws RemoteException ;

	/**
	 * 获得远程DHTMLAction
	 * @return RemoteDHTMLAction
	 * @throws RemoteException
	 */
	public RemoteDHTMLAction getDHTMLAction() throws RemoteException ;
	
	
	/**
	 * 得到报表上dhtml生成文件所产生的异常
	 * @param sessionId
	 * @param rptSetId
	 * @return Throwable[]
	 * @throws RemoteException
	 */
	public Throwable[] getDHTMLExceptions(String sessionId,String rptSetId)
			throws RemoteException;
	
	/**
	 * 向内部记录报表上dhtml生成文件所产生的异常
	 * @param sessionId
	 * @param rptSetId
	 * @param ex
	 * @throws RemoteException
	 */
	public void addDHTMLException(String sessionId,String rptSetId,Throwable ex) throws RemoteException;

	/**
	 * Every method declares RemoteException, as methods of an interface extending Remote must, so
	 * each call can fail on the transport alone.
	 */
	public String buildPropertyElement(String sessionId,String rptSetId,String rptSheetName,String instName,
			String propName) throws RemoteException;

	/**
	 * Overload with chartCompName ahead of propName. Both forms take only Strings, so the argument count
	 * alone selects this one.
	 */
	public String buildPropertyElement(String sessionId,String rptSetId,String rptSheetName,String instName,String chartCompName,
			String propName) throws RemoteException;

	public String buildRenderPropertyElement(String sessionId,String rptSetId,String rptSheetName,String instName,
			int renderType, String propName) throws RemoteException;

	public String buildReportPropertyElement(String sessionId,String rptSetId,String rptSheetName,String propName) throws RemoteException;

	public String buildPagePropertyElement(String sessionId,String rptSetId,String rptSheetName,String propName,String instName,
			String instanceId) throws RemoteException;

	/**
	 * 清空内部记录的异常
	 * @param sessionId
	 * @param rptSetId
	 * @throws RemoteException
	 */
	public void clearDHTMLExceptions(String sessionId,String rptSetId) throws RemoteException;

	/**
	 * 关闭报表集
	 * @throws RemoteException
	 */
	public int closeReportSet(String sessionId,String rptSetId) throws RemoteException ;

	/**
	 * 关闭当前报表
	 * @param sessionId
	 * @param rptSheetName
	 * @throws RemoteException
	 */
	public void closeRptSheet(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;

	/**
	 * 得到产品版本
	 * 
	 * @return String
	 * @throws RemoteException
	 */
	public String getVersion() throws RemoteException;

	/**
	 * 得到builder number
	 * 
	 * @return int
	 * @throws RemoteException
	 */
	public int getBuildNumber() throws RemoteException;

	/**
	 * 得到Update
	 *
	 * @return int
	 * @throws RemoteException
	 */
	public int getBuildUpdate() throws RemoteException;
	
	/**
	 * 获得服务器的许可
	 * 
	 * @return String
	 */
	public String getLicenseUser() throws RemoteException;

	/**
	 * 获得License的有效期
	 * 
	 * @return String
	 */
	public String getExpire() throws RemoteException ;

	/**
	 * 获得许可证类型
	 * 
	 * @return String
	 */
	public String getLicenseType() throws RemoteException;

	/**
	 * 获得license的编号
	 * 
	 * @return String
	 */
	public String getRestrictID() throws RemoteException;

	/**
	 * 获得近似的在线用户数
	 * 
	 * @return String
	 */
	public String getConcurrentUsers() throws RemoteException;

	/**
	 * 获取平台中正在被使用的报表数
	 * 
	 * @return String
	 */
	
	public String getConcurrentReports() throws RemoteException ;
	
	/**
	 * 通过context和回话session获得RemoteServiceKey(包括reportId?)
	 * 
	 * @param sessionId
	 * @param viewType
	 * @return String[][][]
	 * @throws DesignerErrorException,RemoteException
	 */
	public String[][][] getNewReportInfo(String sessionId, String viewType)
			throws DesignerErrorException,RemoteException;
	
	/**
	 * 得到后台执行列表表
	 * 
	 * @param sessionId
	 * @return Vector
	 * @throws RemoteException
	 */
	public Vector getRuntimeDHTMLReportsStatus(String sessionId) throws RemoteException;
	
	/**
	 * 得到后台执行报表的信息
	 * 
	 * @param backgroundReportId
	 * @return DHTMLRunTimeReportInfo
	 * @throws RemoteException
	 */
	public DHTMLRunTimeReportInfo getBackgroundReportInfo(String backgroundReportId)
			throws RemoteException;
	
	/**
	 * 结束指定的后台执行的报表
	 * 
	 * @param sessionId
	 * @throws RemoteException
	 */
	public void closeBackgroundReport(String sessionId,String backgroundReportId) throws RemoteException ;
	
	/**
	 * 取消指定的后台执行的报表
	 * 
	 * @param sessionId
	 * @param backgroundReportId
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean stopProcessingBackgroundReport(String sessionId,String backgroundReportId) throws RemoteException ;
	
	/**
	 * 重新开始指定的后台执行的报表
	 * 
	 * @param backgroundReportId
	 * @throws RemoteException
	 */
	public void reStartRunBackgroundReport(String backgroundReportId) throws RemoteException;
	
	/**
	 * 返回一个后台指定的报表
	 * 
	 * @param sessionId
	 * @param backgroundReportId
	 * @return String
	 * @throws Exception
	 * @throws RemoteException
	 */
	public String openBackgroundReportURI(String sessionId, String backgroundReportId) throws Exception,RemoteException ;
	
	/**
	 * 获得报表批变量树形控件字符串
	 * 
	 * @param sessionId
	 * @return String
	 * @throws DesignerErrorException
	 * @throws RemoteException
	 */
	public String getBVTree(String sessionId,String rptSetId,String instName,String bvHandle,boolean forceLocal,String key) throws DesignerErrorException,RemoteException ;
	
	/**
	 * 返回图表主类型名称
	 * 
	 * @return String[]
	 * @throws RemoteException
	 */
	public String[] getChartPrimTypeName() throws RemoteException ;
	
	/**
	 * 得到图表次类型名称
	 * 
	 * @param primTypeIndex
	 * @return String[]
	 * @throws RemoteException
	 */
	public String[] getChartSubTypeName(int primTypeIndex) throws RemoteException ;
	
	/**
	 * 返回组合图表关系[primaryType][secondarType][j][k] j-0 图表类型 1 图表子类型 k-0 directly
	 * combined 1 supported type 2 only type
	 * 
	 * @return String[][][][]
	 * @throws RemoteException
	 */
	public String[][][][] getChartAvailableComboType() throws RemoteException ;
	
	/**
	 * 返回指定对象是否第一次打开报表
	 * 
	 * @param sessionId
	 * @param rptSetId
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean isReportSetFirstOpen(String sessionId,String rptSetId) throws RemoteException ;

	/**
	 * dhtml配置文件反序列化时获得PropertyInfo
	 */
	public PropertyInfo getPropertyInfo(String sessionId,String rptSetId,String rptSheetName,String instName,String chartCompName,
									String propName) throws RemoteException;

	/**
	 * Shares its name with the five-argument getRenderPropertyInfo that returns PropertiesInfo.
	 * The two differ in arity and in where renderType sits.
	 */
	public PropertyInfo getRenderPropertyInfo(String sessionId,String rptSetId,String rptSheetName,String instName,
			 int renderType,String propName) throws RemoteException;

	public String getSubReportKey(String sessionId,String rptSetId,String rptSheetName,String instName) throws RemoteException;

	public String[] getSubReportKeys(String rptSetId,String rptSheetName) throws RemoteException;

	/**
	 * 得到设计器所使用的临时路径
	 * @return List
	 * @throws RemoteException
	 */
	public List getTempFileDirectories() throws RemoteException;
	
	/**
	 * 返回全部可用的报表名
	 */
	public String[] getAllRptNames(String rptSetId) throws RemoteException;
	
	/**
	 * 返回已经打开的报表名字
	 */
	public String[] getOpenedRptNames(String rptSetId) throws RemoteException;

	/**
	 * 必须与getOpenedRptDisplayNames，必须之前调用次方法
	 */
	public String[][] getOpenedRptsNames(String rptSetId) throws RemoteException;

	public String[] getOpenedRptDisplayNames(String rptSetId) throws RemoteException;

	/**
	 * 
	 * 判断报表是否已经是打开状态
	 * 
	 */
	public boolean isOpened(String rptSetId,String rptName) throws RemoteException;

	/**
	 * 得到当前激活的报表
	 */
	public String getCurReportId(String rptSetId) throws RemoteException;

	/**
	 * 返回报表集的名字，包含扩展名字
	 */
	public String getRptSetDisplayName(String rptSetId) throws RemoteException;

	public String getReportName(String sessionId,int reportId) throws RemoteException;

	public String getCatalogName(String rptSetId) throws RemoteException;

	public String getCatalogName(String sessionId,String rptSetId) throws RemoteException;
	
	public String getUserName(String sessionId) throws RemoteException;

	/**
	 * 
	 * 得到用户可用的一个报表名 或路径+报表名
	 * 
	 */
	public String getUsableReportName(String rptSetId) throws RemoteException;
	
	public int getCurrentPageNumber(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	/**
	 * 注意：使用sessionId来作为一个reportSetId的辅助，如果使用sessionId而另外一个reportset有同样的id则会有不好的情况，但一般情况应该是取得到
	 */
	public int getTotalPageNumnber(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	/**
	 * 得回话，假如设计器只支持单用户，则总是创建新的内存空间，不重新打开报表集时直接使用创建的那个reportSetId，假如是web则重新打开报表集
	 */
	public int createDHTMLSession(String sessionId,String rptSetId) throws RemoteException;

	public String createReportSetId() throws RemoteException;
	
	/**
	 * Differs from the six-String getPropertyInfo only by taking five Strings, and returns
	 * RemotePropertyInfo rather than PropertyInfo.
	 */
	public RemotePropertyInfo getPropertyInfo(String sessionId,String rptSetId,String rptSheetName,String instName,String propName) throws RemoteException;
	
	/**
	 * 给出isDo了的查找信息，但没有真正执行,reportSetId必须先要求当前激态报表时调用处理
	 */
	public SearchInfo getSearchInfo(String sessionId,String rptSetId,String rptSheetName) throws JRScheduleException,RemoteException;

	/**
	 * Four-argument overload. The three-argument form takes the same arguments without
	 * dsId.
	 */
	public SearchInfo getSearchInfo(String sessionId,String rptSetId,String rptSheetName,String dsId) throws JRScheduleException,RemoteException;

	/**
	 * 
	 *马上执行查找处理并返回结果信息
	 * 
	 */
	public SearchInfo updateSearchInfo(String sessionId,String rptSetId,String rptSheetName) throws JRScheduleException,RemoteException;

	/**
	 * The Hashtable forms of copyText and copyOctet throw JDException, the String forms
	 * IOException. Switching form means changing the catch.
	 */
	public char[] copyText(Hashtable params) throws JDException,RemoteException;

	public char[] copyText(String sessionId,String textName) throws IOException,RemoteException;

	public byte[] copyOctet(Hashtable params) throws JDException,RemoteException;

	public byte[] copyOctet(String sessionId,String octetName) throws IOException,RemoteException;
	
	/**
	 * 得到pageinstance下的control的数量，如果没有treeNode这个内存空间会创建
	 */
	public int getPageCompCount(String sessionId,String rptSetId,String rptSheetName,String compType) throws RemoteException;
	
	public int getBrowserType(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean hasMaster(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean hasPrevDetail(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean hasNextDetail(String sessionId,String rptSetId,String rptSheetName)  throws RemoteException;
	
	/**
	 * The argument reaches the server as a serialized copy, so server-side changes to it come back
	 * only through the returned Hashtable.
	 */
	public Hashtable handleDHTMLRunTimeInfo(Hashtable params)  throws RemoteException;

	/**
	 * 主要是要求能得到controlId，这样为了得到控件的范围
	 */
	public boolean isLink(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean isModified(String sessionId,String rptSetId) throws RemoteException;
	
	/**
	 * Takes only sessionId, unlike isReportSetFirstOpen, which takes sessionId and rptSetId.
	 */
	public boolean isFirstOpen(String sessionId) throws RemoteException;

	/**
	 * 所有的Hashtable要求都被调用
	 */
	public Hashtable dispatch(Hashtable params) throws JDException,RemoteException;
	
	/**
	 * The two-argument dispatch returns a Vector and throws RptServerException and IOException in
	 * place of JDException.
	 */
	public Vector dispatch(String sessionId,Hashtable params) throws RptServerException,IOException,RemoteException;

	/**
	 *  Hashtable[]: newOpenReportParams,Hashtable[1]: responseParams
	 */
	public Map OpenAndGetReportInfo(Hashtable params) throws JDException, RemoteException;
	
	/**
	 * 一致的处理方案，这里不处理IO异常，回事一个非正常报表
	 */
	public Vector getDlgStatus(String sessionId,String rptSetId,String rptSheetName,String dlgType) throws JRScheduleException,RemoteException ;

	public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException;

	//如果在背景报表或其他方式得到现在的报表类，得到DHTMLRptSheetInfo
	public int[] getRptPageWH(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	//传数据接口,数据传送接口
	public RemoteDHTMLConfig getDHTMLConfig() throws RemoteException;
	
	//传数据接口,数据传送接口
	public RemoteDHTMLDataInfo getDHTMLDataInfo() throws RemoteException;

	public void expire(String sessionId) throws RemoteException;
	
	/**
	 * 返回reportId是何包含了cellId
	 */
	public boolean isParameterReferedBy(String sessionId,String rptSetId,String paramName) throws RemoteException;
	
	/**
	 * sheetDisplayName,cellIds
	 */
	public Hashtable getReferedByParameters(String sessionId,String rptSetId,String paramName,String rawParamValue) throws RemoteException;
	
	public void setCloseWindow(String sessionId,boolean isClose) throws RemoteException;
	
	public void setCloseWindow(boolean isClose) throws RemoteException;
	
	public boolean isCloseWindow(String sessionId) throws RemoteException;
	
	public boolean isDesignerViewMode(String sessionId,String rptSetId) throws RemoteException;
	
	public String getMainPage() throws RemoteException;
	
	public String getRptSheetDesc(String rptSetId,String rptSheetName) throws RemoteException;
	
	public String getRptSheetDisplayName(String rptSetId,String rptSheetName) throws RemoteException;

	public String[] getParameterNames(String sessionId,String rptSetId) throws RemoteException;
	
	/**
	 * openParams is serialized at call time, so edits the caller makes afterwards do not reach the
	 * server.
	 */
	public void setParsedOpenreport(String sessionId,String rptSetId,Hashtable openParams) throws RemoteException;
	
	public Hashtable getParsedOpenreport(String sessionId,String rptSetId) throws RemoteException;
	
	public String[] getParameterDefaultValues(String sessionId,String rptSetId,String paramName) throws RemoteException;

	/**
	 * Single-value counterpart of getParameterDefaultValues, taking the same arguments.
	 */
	public String getParameterDefaultValue(String sessionId,String rptSetId,String paramName) throws RemoteException;

	public String[][] getParameterDisplayAndRealValues(String sessionId,String rptSetId,String paramName) throws RemoteException;

	public boolean isParameterOnlySelect(String sessionId,String rptSetId,String paramName) throws RemoteException;
	
	public String getParameterFormat(String sessionId,String rptSetId,String paramName) throws RemoteException;
	
	public String getParameterType(String sessionId,String rptSetId,String paramName) throws RemoteException;

	public String getParameterPrompt(String sessionId,String rptSetId,String paramName) throws RemoteException;
	
	public boolean isParameterRequired(String sessionId,String rptSetId,String paramName) throws RemoteException;
	
	public void loadSkin(String sessionId,String rptSetId) throws RemoteException;
	
	public String[] getJoinPathList(String sessionId,String rptSetId) throws RemoteException;
	
	public RemotePropertyInfo getPagePropertyInfo(String sessionId,String rptSetId,String rptSheetName,String subReportKey) throws RemoteException;
	
	/**
	 * Overload keyed by propName, instName and instanceId in place of subReportKey.
	 */
	public RemotePropertyInfo getPagePropertyInfo(String sessionId,String rptSetId,String rptSheetName,String propName,String instName,String instanceId) throws RemoteException;

	public RemotePropertyInfo getReportPropertyInfo(String sessionId,String rptSetId,String rptSheetName,String propName) throws RemoteException;
	
	public String getHomePath() throws RemoteException;
	
	public String getHelpPath(String keyWord) throws RemoteException;
	
	public String getHelpRootPath() throws RemoteException;
	
	public String getCatalogResourceName(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public String getReportResourceName(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean getCanUndo(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean getCanRedo(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public String[] parseRuntimeID(String runtimeID) throws RemoteException;
	
	/**
	 * data is sent as a copy. Changing the array after the call has no effect on the server
	 * side.
	 */
	public void setDHTMLRptSheetByteArrayContent(String sessionId,String rptSetId,String rptSheetName,byte[] data) throws RemoteException;
	
	public Hashtable getRptSheetOpenState(String sessionId,String rptSetId) throws RemoteException;
	
	public int[]  getOpenReportStates(String sessionId,String rptSetId) throws RemoteException;
	
	/**
	 * 为前端提供接口去得到一个参数值
	 * @return String 用，把值拼起来.
	 */
	public String checkSelectParameters(String sessionId ,String rptSetId ,String rptSheetName ,Hashtable params) throws RemoteException ;
	
	public boolean canNewReport(String sessionId ,String rptSetId ,String rptSheetName) throws RemoteException ;
	
	public String convertingOldReport(String oldVersionResource ,String newVersionResource) throws RemoteException ;
	
	public boolean isNewReportSet(String sessionId,String rptSetId) throws RemoteException;
	
	/**
	 * isRSD, isRsdFile and isRSDFile are three distinct methods, since Java names are
	 * case-sensitive.
	 */
	public boolean isRSD(String sessionId,String rptSetId) throws RemoteException;
	
	public boolean isRsdFile(String sessionId,String rptSetId) throws RemoteException;
	
	public boolean isRptSheetSaved(String sessionId ,String rptSetId,String rptSheetName) throws RemoteException;
	
	public boolean isOldReport(String clsFileName)throws JDException,RemoteException;
	
	public boolean isSaved(String sessionId ,String rptSetId) throws RemoteException;

	public boolean isShowSpalshScreen(String sessionId) throws RemoteException;
	
	public boolean isTaglib(String sessionId ,String rptSetId) throws RemoteException;
	
	public String[][] getStyleList() throws RemoteException;
	
	public String getCurrentStyle(String sessionId,String rptSetId,String rptSheetName)throws RemoteException;
	
	public String getRptLanguage(String sessionId,String rptSetId,String rptSheetName)throws RemoteException;
	
	public String getRptEncoding(String sessionId,String rptSetId,String rptSheetName)throws RemoteException;
	
	public String getRptCountry(String sessionId,String rptSetId,String rptSheetName)throws RemoteException;
	
	public String[][] getPagePanelsObject(String sessionId, String rptSetId, String rptSheetName) throws RemoteException;
		
	public String getPropertyValue(String sessionId,String rptSetId,String rptSheetName ,String instName,String chartCompName,String propName)throws RemoteException;
	/**
	 * Array form of getPropertyValue with the same arguments.
	 */
	public String[] getPropertyValueList(String sessionId,String rptSetId,String rptSheetName ,String instName,String chartCompName,String propName)throws RemoteException;
	
	
	public boolean isFinishPipeline(String sessionId,String rptSetId,String rptSheetName)throws RemoteException;
	
	
	/**
	 * 通知引擎更改排序缓冲区大小
	 */
	public void notify_change_engine_dosort_buffer_size(int blockSize) throws RemoteException; 
	
	public String[] getAllFonts()throws RemoteException;
	
	/**
	 * value,desc 要求先调用并且初始化本身的变量
	 * @param sessionId
	 * @param rptSetId
	 * @return String[][]
	 * @throws RemoteException
	 */
	public String[][] getGotoList(String sessionId,String rptSetId) throws RemoteException;
	
	/**
	 * 移除已解析的openreport参数
	 * @param sessionId
	 * @param rptSetId
	 * @throws RemoteException
	 */
	public void removeParsedOpenreportParameter(String sessionId,String rptSetId)throws RemoteException;
	
	public boolean isRSDFile(String sessionId,String rptSetId) throws RemoteException;
	
	public String getCurrentPagePanelInstanceName(String sessionId,String rptSetId,String rptSheetName,String instName) throws RemoteException;

	public int canDoAction(int actionType) throws RemoteException;
	
	public CatalogInfo getCatalogInfo(String sessionId,String catalog) throws RemoteException;
	
	public ChartTypeInfo getChartTypeInfo() throws RemoteException;
	
	public PropertiesInfo getPropertisInfo(String sessionId,String rptSetId,String rptSheetName,String instName,String chartCompName) throws RemoteException;
	
	/**
	 * Overload of getPropertisInfo without chartCompName. The name is spelled this way in both forms,
	 * so callers must match it exactly.
	 */
	public PropertiesInfo getPropertisInfo(String sessionId,String rptSetId,String rptSheetName,String instName) throws RemoteException;
	
	/**
	 * Returns PropertiesInfo, unlike the six-argument getRenderPropertyInfo, which returns
	 * PropertyInfo.
	 */
	public PropertiesInfo getRenderPropertyInfo(String sessionId,String rptSetId,String rptSheetName,String instName,int renderType) throws RemoteException;
	
	public PropertiesInfo getPagePropertiesInfo(String sessionId,String rptSetId,String rptSheetName,String dsName,String panelName) throws RemoteException;
	
	public PropertiesInfo getReportPropertiesInfo(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
	
	public ParametersInfo getParametersInfo(String sessionId,String rptSetId) throws RemoteException;
	
	public ParametersInfo getReferedByParametersInfo(String sessionId,String rptSetId,String paramName,String rawParamValue) throws RemoteException;
	
	public JNode getCubeTreeNode(String rptSetId,String rptSheetName,String cubeName) throws RemoteException;
	
	/**
	 * The fly-resource methods all take a DHTMLFlyResourceScope alongside the resource name or
	 * formula.
	 */
	public FlyFormula getFlyFormula(String rptSetId,DHTMLFlyResourceScope scope,String formulaName) throws RemoteException;
	
	public FlyMeasure getFlyMeasure(String rptSetId,DHTMLFlyResourceScope scope,String measureName) throws RemoteException;
	
	public boolean checkFlyResourceName(String rptSetId,DHTMLFlyResourceScope scope,String modelName) throws RemoteException;
	
	public String checkFlyFormulaSyntax(String rptSetId,DHTMLFlyResourceScope scope,String formulaExp) throws RemoteException;
	
	/**
	 * Overload that also passes rptSheetName and instName as call arguments.
	 */
	public CatalogInfo getCatalogInfo(String sessionId,String rptSetId,String rptSheetName,String instName) throws RemoteException;
	
	/**
	 * Adds a HashMap, which is sent as a serialized copy like other non-remote arguments.
	 */
	public JNode getCubeTreeNode(String rptSetId,String rptSheetName,String cubeName,HashMap context) throws RemoteException;
	
	public boolean isOldRptSetVersion(String rptSetId) throws RemoteException;
	
	/**
	 * With a String-typed value or null as the last argument, Java picks the String rawParamValue
	 * overload. Reaching this one needs an argument whose static type is not String.
	 */
	public Hashtable getReferedByParameters(String sessionId,String rptSetId,String paramName,Object rawParamValue) throws RemoteException;
	
	public String getResultTempPath(String sessionId,String rptSetId,String rptSheetName) throws RemoteException;
}
