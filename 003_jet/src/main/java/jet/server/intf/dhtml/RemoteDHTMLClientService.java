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
	 * @param reportSetId
	 * @param context
	 * @return RemoteDHTMLWriter
	 * @throws RemoteException
	 */
	public RemoteDHTMLWriter getDHTMLWriter(String reportSetId ,String context) throws RemoteException ;

	/**
	 * 获得远程DHTMLAction
	 * @return RemoteDHTMLAction
	 * @throws RemoteException
	 */
	public RemoteDHTMLAction getDHTMLAction() throws RemoteException ;
	
	
	/**
	 * 得到报表上dhtml生成文件所产生的异常
	 * @param reportSetId
	 * @param context
	 * @return Throwable[]
	 * @throws RemoteException
	 */
	public Throwable[] getDHTMLExceptions(String reportSetId,String context)
			throws RemoteException;
	
	/**
	 * 向内部记录报表上dhtml生成文件所产生的异常
	 * @param reportSetId
	 * @param context
	 * @param e
	 * @throws RemoteException
	 */
	public void addDHTMLException(String reportSetId,String context,Throwable e) throws RemoteException;

	/**
	 * Every method declares RemoteException, as methods of an interface extending Remote must, so
	 * each call can fail on the transport alone.
	 */
	public String buildPropertyElement(String reportSetId,String context,String nodeName,String propertyName,
			String value) throws RemoteException;

	/**
	 * Overload with topNode ahead of nodeName. Both forms take only Strings, so the argument count
	 * alone selects this one.
	 */
	public String buildPropertyElement(String reportSetId,String context,String topNode,String nodeName,String propertyName,
			String value) throws RemoteException;

	public String buildRenderPropertyElement(String reportSetId,String context,String nodeName,String propertyName,
			int renderIndex, String value) throws RemoteException;

	public String buildReportPropertyElement(String reportSetId,String context,String nodeName,String value) throws RemoteException;

	public String buildPagePropertyElement(String reportSetId,String context,String nodeName,String propertyName,String propertyRType,
			String value) throws RemoteException;

	/**
	 * 清空内部记录的异常
	 * @param reportSetId
	 * @param context
	 * @throws RemoteException
	 */
	public void clearDHTMLExceptions(String reportSetId,String context) throws RemoteException;

	/**
	 * 关闭报表集
	 * @throws RemoteException
	 */
	public int closeReportSet(String reportSetId,String userName) throws RemoteException ;

	/**
	 * 关闭当前报表
	 * @param reportSetId
	 * @param userName
	 * @throws RemoteException
	 */
	public void closeRptSheet(String reportSetId,String reportId,String userName) throws RemoteException;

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
	 * @param context
	 * @param Session
	 * @return String[][][]
	 * @throws DesignerErrorException,RemoteException
	 */
	public String[][][] getNewReportInfo(String context, String Session)
			throws DesignerErrorException,RemoteException;
	
	/**
	 * 得到后台执行列表表
	 * 
	 * @param context
	 * @return Vector
	 * @throws RemoteException
	 */
	public Vector getRuntimeDHTMLReportsStatus(String context) throws RemoteException;
	
	/**
	 * 得到后台执行报表的信息
	 * 
	 * @param context
	 * @return DHTMLRunTimeReportInfo
	 * @throws RemoteException
	 */
	public DHTMLRunTimeReportInfo getBackgroundReportInfo(String context)
			throws RemoteException;
	
	/**
	 * 结束指定的后台执行的报表
	 * 
	 * @param context
	 * @throws RemoteException
	 */
	public void closeBackgroundReport(String context,String index) throws RemoteException ;
	
	/**
	 * 取消指定的后台执行的报表
	 * 
	 * @param context
	 * @param backgroundFile
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean stopProcessingBackgroundReport(String context,String backgroundFile) throws RemoteException ;
	
	/**
	 * 重新开始指定的后台执行的报表
	 * 
	 * @param context
	 * @throws RemoteException
	 */
	public void reStartRunBackgroundReport(String context) throws RemoteException;
	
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
	 * @param context
	 * @return String
	 * @throws DesignerErrorException
	 * @throws RemoteException
	 */
	public String getBVTree(String context,String rstId,String ordinateId,String CategoryId,boolean backVars,String queryPageInstance) throws DesignerErrorException,RemoteException ;
	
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
	 * @param primType
	 * @return String[]
	 * @throws RemoteException
	 */
	public String[] getChartSubTypeName(int primType) throws RemoteException ;
	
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
	 * @param context
	 * @param userName
	 * @return boolean
	 * @throws RemoteException
	 */
	public boolean isReportSetFirstOpen(String context,String userName) throws RemoteException ;

	/**
	 * dhtml配置文件反序列化时获得PropertyInfo
	 */
	public PropertyInfo getPropertyInfo(String reportSetId,String context,String pagePanelName,String extraIden,String extra,
									String propertyName) throws RemoteException;

	/**
	 * Shares its name with the five-argument getRenderPropertyInfo that returns PropertiesInfo.
	 * The two differ in arity and in where renderIndex sits.
	 */
	public PropertyInfo getRenderPropertyInfo(String reportSetId,String context,String nodeName,String comName,
			 int renderIndex,String propertyName) throws RemoteException;

	public String getSubReportKey(String reportSetId,String context,String nodePath,String name) throws RemoteException;

	public String[] getSubReportKeys(String reportSetId,String context) throws RemoteException;

	/**
	 * 得到设计器所使用的临时路径
	 * @return List
	 * @throws RemoteException
	 */
	public List getTempFileDirectories() throws RemoteException;
	
	/**
	 * 返回全部可用的报表名
	 */
	public String[] getAllRptNames(String reportSetId) throws RemoteException;
	
	/**
	 * 返回已经打开的报表名字
	 */
	public String[] getOpenedRptNames(String reportSetId) throws RemoteException;

	/**
	 * 必须与getOpenedRptDisplayNames，必须之前调用次方法
	 */
	public String[][] getOpenedRptsNames(String reportSetId) throws RemoteException;

	public String[] getOpenedRptDisplayNames(String reportSetId) throws RemoteException;

	/**
	 * 
	 * 判断报表是否已经是打开状态
	 * 
	 */
	public boolean isOpened(String reportSetId,String context) throws RemoteException;

	/**
	 * 得到当前激活的报表
	 */
	public String getCurReportId(String reportSetId) throws RemoteException;

	/**
	 * 返回报表集的名字，包含扩展名字
	 */
	public String getRptSetDisplayName(String reportSetId) throws RemoteException;

	public String getReportName(String reportSetId,int pos) throws RemoteException;

	public String getCatalogName(String reportSetId) throws RemoteException;

	public String getCatalogName(String reportSetId,String catalogId) throws RemoteException;
	
	public String getUserName(String reportSetId) throws RemoteException;

	/**
	 * 
	 * 得到用户可用的一个报表名 或路径+报表名
	 * 
	 */
	public String getUsableReportName(String reportSetId) throws RemoteException;
	
	public int getCurrentPageNumber(String reportSetId,String context,String userName) throws RemoteException;
	
	/**
	 * 注意：使用userName来作为一个reportSetId的辅助，如果使用userName而另外一个reportset有同样的id则会有不好的情况，但一般情况应该是取得到
	 */
	public int getTotalPageNumnber(String reportSetId,String context,String userName) throws RemoteException;
	
	/**
	 * 得回话，假如设计器只支持单用户，则总是创建新的内存空间，不重新打开报表集时直接使用创建的那个reportSetId，假如是web则重新打开报表集
	 */
	public int createDHTMLSession(String reportSetId,String userName) throws RemoteException;

	public String createReportSetId() throws RemoteException;
	
	/**
	 * Differs from the six-String getPropertyInfo only by taking five Strings, and returns
	 * RemotePropertyInfo rather than PropertyInfo.
	 */
	public RemotePropertyInfo getPropertyInfo(String reportSetId,String context,String nodeName,String propertyName,String propertyRType) throws RemoteException;
	
	/**
	 * 给出isDo了的查找信息，但没有真正执行,reportSetId必须先要求当前激态报表时调用处理
	 */
	public SearchInfo getSearchInfo(String reportSetId,String context,String type) throws JRScheduleException,RemoteException;

	/**
	 * Four-argument overload. The three-argument form takes type where this one takes toForm and
	 * simpleValues.
	 */
	public SearchInfo getSearchInfo(String reportSetId,String context,String toForm,String simpleValues) throws JRScheduleException,RemoteException;

	/**
	 * 
	 *马上执行查找处理并返回结果信息
	 * 
	 */
	public SearchInfo updateSearchInfo(String reportSetId,String context,String toForm) throws JRScheduleException,RemoteException;

	/**
	 * The Hashtable forms of copyText and copyOctet throw JDException, the String forms
	 * IOException. Switching form means changing the catch.
	 */
	public char[] copyText(Hashtable params) throws JDException,RemoteException;

	public char[] copyText(String reportSetId,String context) throws IOException,RemoteException;

	public byte[] copyOctet(Hashtable params) throws JDException,RemoteException;

	public byte[] copyOctet(String reportSetId,String context) throws IOException,RemoteException;
	
	/**
	 * 得到pageinstance下的control的数量，如果没有treeNode这个内存空间会创建
	 */
	public int getPageCompCount(String reportSetId,String context,String pagePanelInstanceId,String treeNode) throws RemoteException;
	
	public int getBrowserType(String reportSetId,String context,String userName) throws RemoteException;
	
	public boolean hasMaster(String reportSetId,String context,String pageInstanceId) throws RemoteException;
	
	public boolean hasPrevDetail(String reportSetId,String context,String pageInstanceId) throws RemoteException;
	
	public boolean hasNextDetail(String reportSetId,String context,String pageInstanceId)  throws RemoteException;
	
	/**
	 * The argument reaches the server as a serialized copy, so server-side changes to it come back
	 * only through the returned Hashtable.
	 */
	public Hashtable handleDHTMLRunTimeInfo(Hashtable params)  throws RemoteException;

	/**
	 * 主要是要求能得到controlId，这样为了得到控件的范围
	 */
	public boolean isLink(String reportSetId,String context,String controlId) throws RemoteException;
	
	public boolean isModified(String reportSetId,String context) throws RemoteException;
	
	/**
	 * Takes only reportSetId, unlike isReportSetFirstOpen, which takes context and userName.
	 */
	public boolean isFirstOpen(String reportSetId) throws RemoteException;

	/**
	 * 所有的Hashtable要求都被调用
	 */
	public Hashtable dispatch(Hashtable params) throws JDException,RemoteException;
	
	/**
	 * The two-argument dispatch returns a Vector and throws RptServerException and IOException in
	 * place of JDException.
	 */
	public Vector dispatch(String reportSetId,Hashtable params) throws RptServerException,IOException,RemoteException;

	/**
	 *  Hashtable[]: newOpenReportParams,Hashtable[1]: responseParams
	 */
	public Map OpenAndGetReportInfo(Hashtable params) throws JDException, RemoteException;
	
	/**
	 * 一致的处理方案，这里不处理IO异常，回事一个非正常报表
	 */
	public Vector getDlgStatus(String reportSetId,String context,String userName,String queryPageInstance) throws JRScheduleException,RemoteException ;

	public RemoteDHTMLToolkit getDHTMLToolkit() throws RemoteException;

	//如果在背景报表或其他方式得到现在的报表类，得到DHTMLRptSheetInfo
	public int[] getRptPageWH(String reportSetId,String rptSheetName,String userName) throws RemoteException;
	
	//传数据接口,数据传送接口
	public RemoteDHTMLConfig getDHTMLConfig() throws RemoteException;
	
	//传数据接口,数据传送接口
	public RemoteDHTMLDataInfo getDHTMLDataInfo() throws RemoteException;

	public void expire(String reportSetId) throws RemoteException;
	
	/**
	 * 返回reportId是何包含了cellId
	 */
	public boolean isParameterReferedBy(String reportSetId,String reportId,String cellId) throws RemoteException;
	
	/**
	 * sheetDisplayName,cellIds
	 */
	public Hashtable getReferedByParameters(String reportSetId,String reportId,String param,String requestInfo) throws RemoteException;
	
	public void setCloseWindow(String reportSetId,boolean closeWindow) throws RemoteException;
	
	public void setCloseWindow(boolean closeWindow) throws RemoteException;
	
	public boolean isCloseWindow(String reportSetId) throws RemoteException;
	
	public boolean isDesignerViewMode(String reportSetId,String reportId) throws RemoteException;
	
	public String getMainPage() throws RemoteException;
	
	public String getRptSheetDesc(String reportSetId,String reportId) throws RemoteException;
	
	public String getRptSheetDisplayName(String reportSetId,String reportId) throws RemoteException;

	public String[] getParameterNames(String reportSetId,String reportId) throws RemoteException;
	
	/**
	 * values is serialized at call time, so edits the caller makes afterwards do not reach the
	 * server.
	 */
	public void setParsedOpenreport(String reportSetId,String reportId,Hashtable values) throws RemoteException;
	
	public Hashtable getParsedOpenreport(String reportSetId,String reportId) throws RemoteException;
	
	public String[] getParameterDefaultValues(String reportSetId,String reportId,String pname) throws RemoteException;

	/**
	 * Single-value counterpart of getParameterDefaultValues, taking the same arguments.
	 */
	public String getParameterDefaultValue(String reportSetId,String reportId,String pname) throws RemoteException;

	public String[][] getParameterDisplayAndRealValues(String reportSetId,String reportId,String pname) throws RemoteException;

	public boolean isParameterOnlySelect(String reportSetId,String reportId,String pname) throws RemoteException;
	
	public String getParameterFormat(String reportSetId,String reportId,String pname) throws RemoteException;
	
	public String getParameterType(String reportSetId,String reportId,String pname) throws RemoteException;

	public String getParameterPrompt(String reportSetId,String reportId,String pname) throws RemoteException;
	
	public boolean isParameterRequired(String reportSetId,String reportId,String pname) throws RemoteException;
	
	public void loadSkin(String reportSetId,String request) throws RemoteException;
	
	public String[] getJoinPathList(String reportSetId,String reportId) throws RemoteException;
	
	public RemotePropertyInfo getPagePropertyInfo(String reportSetId,String reportId,String treeNode,String pagePanelInstanceId) throws RemoteException;
	
	/**
	 * Overload keyed by propertyName, propertyRType and value in place of pagePanelInstanceId.
	 */
	public RemotePropertyInfo getPagePropertyInfo(String reportSetId,String reportId,String treeNode,String propertyName,String propertyRType,String value) throws RemoteException;

	public RemotePropertyInfo getReportPropertyInfo(String reportSetId,String reportId,String treeNode,String propertyName) throws RemoteException;
	
	public String getHomePath() throws RemoteException;
	
	public String getHelpPath(String helpName) throws RemoteException;
	
	public String getHelpRootPath() throws RemoteException;
	
	public String getCatalogResourceName(String reportSetId,String catalogName,String resourcePosName) throws RemoteException;
	
	public String getReportResourceName(String reportSetId,String reportId,String resourcePosName) throws RemoteException;
	
	public boolean getCanUndo(String reportSetId,String reportId,String userName) throws RemoteException;
	
	public boolean getCanRedo(String reportSetId,String reportId,String userName) throws RemoteException;
	
	public String[] parseRuntimeID(String id) throws RemoteException;
	
	/**
	 * content is sent as a copy. Changing the array after the call has no effect on the server
	 * side.
	 */
	public void setDHTMLRptSheetByteArrayContent(String reportSetId,String reportId,String type,byte[] content) throws RemoteException;
	
	public Hashtable getRptSheetOpenState(String reportSetId,String reportId) throws RemoteException;
	
	public int[]  getOpenReportStates(String reportSetId,String userName) throws RemoteException;
	
	/**
	 * 为前端提供接口去得到一个参数值
	 * @return String 用，把值拼起来.
	 */
	public String checkSelectParameters(String reportSetId ,String rptSheetId ,String paramName ,Hashtable params) throws RemoteException ;
	
	public boolean canNewReport(String reportSetId ,String context ,String name) throws RemoteException ;
	
	public String convertingOldReport(String reportSetId ,String userName) throws RemoteException ;
	
	public boolean isNewReportSet(String reportSetId,String userName) throws RemoteException;
	
	/**
	 * isRSD, isRsdFile and isRSDFile are three distinct methods, since Java names are
	 * case-sensitive. isRSDFile takes a sessionId where the others take a userName.
	 */
	public boolean isRSD(String reportSetId,String userName) throws RemoteException;
	
	public boolean isRsdFile(String reportSetId,String userName) throws RemoteException;
	
	public boolean isRptSheetSaved(String reportSetId ,String context,String userName) throws RemoteException;
	
	public boolean isOldReport(String reportSetId)throws JDException,RemoteException;
	
	public boolean isSaved(String reportSetId ,String userName) throws RemoteException;

	public boolean isShowSpalshScreen(String reportSetId) throws RemoteException;
	
	public boolean isTaglib(String reportSetId ,String userName) throws RemoteException;
	
	public String[][] getStyleList() throws RemoteException;
	
	public String getCurrentStyle(String reportSetId,String context,String userName)throws RemoteException;
	
	public String getRptLanguage(String reportSetId,String context,String userName)throws RemoteException;
	
	public String getRptEncoding(String reportSetId,String context,String userName)throws RemoteException;
	
	public String getRptCountry(String reportSetId,String context,String userName)throws RemoteException;
	
	/**
	 * These methods are keyed by sessionId, where most others in this interface take a userName or
	 * context.
	 */
	public String[][] getPagePanelsObject(String rptSetId, String sheetId, String sessionId) throws RemoteException;
		
	public String getPropertyValue(String rptSetId,String sheetId,String treepath ,String extra,String name,String sessionId)throws RemoteException;
	/**
	 * Array form of getPropertyValue with the same arguments.
	 */
	public String[] getPropertyValueList(String rptSetId,String sheetId,String treepath ,String extra,String name,String sessionId)throws RemoteException;
	
	
	public boolean isFinishPipeline(String rptSetId,String rptSheetId,String sessionId)throws RemoteException;
	
	
	/**
	 * 通知引擎更改排序缓冲区大小
	 */
	public void notify_change_engine_dosort_buffer_size(int i) throws RemoteException; 
	
	public String[] getAllFonts()throws RemoteException;
	
	/**
	 * value,desc 要求先调用并且初始化本身的变量
	 * @param rptSetId
	 * @param sheetId
	 * @return String[][]
	 * @throws RemoteException
	 */
	public String[][] getGotoList(String rptSetId,String sheetId) throws RemoteException;
	
	/**
	 * 移除已解析的openreport参数
	 * @param reportSetId
	 * @param context
	 * @throws RemoteException
	 */
	public void removeParsedOpenreportParameter(String reportSetId,String context)throws RemoteException;
	
	public boolean isRSDFile(String rptSetId,String sessionId) throws RemoteException;
	
	public String getCurrentPagePanelInstanceName(String reportSetId,String sheetId,String treepath,String sessionId) throws RemoteException;

	public int canDoAction(int action) throws RemoteException;
	
	public CatalogInfo getCatalogInfo(String reportSetId,String catalogName) throws RemoteException;
	
	public ChartTypeInfo getChartTypeInfo() throws RemoteException;
	
	public PropertiesInfo getPropertisInfo(String reportSetId,String sheetId,String controlId,String treePath,String propertyName) throws RemoteException;
	
	/**
	 * Overload of getPropertisInfo without controlId. The name is spelled this way in both forms,
	 * so callers must match it exactly.
	 */
	public PropertiesInfo getPropertisInfo(String reportSetId,String sheetId,String treePath,String propertyName) throws RemoteException;
	
	/**
	 * Returns PropertiesInfo, unlike the six-argument getRenderPropertyInfo, which returns
	 * PropertyInfo.
	 */
	public PropertiesInfo getRenderPropertyInfo(String reportSetId,String sheetId,String controlId,String treePath,int renderIndex) throws RemoteException;
	
	public PropertiesInfo getPagePropertiesInfo(String reportSetId,String sheetId,String controlId,String pagePanelInstance,String pageTemplateInstance) throws RemoteException;
	
	public PropertiesInfo getReportPropertiesInfo(String reportSetId,String sheetId,String treePath) throws RemoteException;
	
	public ParametersInfo getParametersInfo(String reportSetId,String sheetId) throws RemoteException;
	
	public ParametersInfo getReferedByParametersInfo(String reportSetId,String sheetId,String topReportSetId,String paramName) throws RemoteException;
	
	public JNode getCubeTreeNode(String reportSetId,String sheetId,String cubeName) throws RemoteException;
	
	/**
	 * The fly-resource methods all take a DHTMLFlyResourceScope alongside the resource name or
	 * formula.
	 */
	public FlyFormula getFlyFormula(String reportSetId,DHTMLFlyResourceScope scope,String formulaName) throws RemoteException;
	
	public FlyMeasure getFlyMeasure(String reportSetId,DHTMLFlyResourceScope scope,String measureName) throws RemoteException;
	
	public boolean checkFlyResourceName(String reportSetId,DHTMLFlyResourceScope scope,String name) throws RemoteException;
	
	public String checkFlyFormulaSyntax(String reportSetId,DHTMLFlyResourceScope scope,String formula) throws RemoteException;
	
	/**
	 * Overload that also passes username and pwd as call arguments.
	 */
	public CatalogInfo getCatalogInfo(String reportSetId,String catalogName,String username,String pwd) throws RemoteException;
	
	/**
	 * Adds a HashMap, which is sent as a serialized copy like other non-remote arguments.
	 */
	public JNode getCubeTreeNode(String reportSetId,String sheetId,String cubeName,HashMap param) throws RemoteException;
	
	public boolean isOldRptSetVersion(String reportSetId) throws RemoteException;
	
	/**
	 * With a String-typed value or null as the last argument, Java picks the String requestInfo
	 * overload. Reaching this one needs an argument whose static type is not String.
	 */
	public Hashtable getReferedByParameters(String reportSetId,String rptSheetId,String param,Object cellIds) throws RemoteException;
	
	public String getResultTempPath(String reportSetId,String rptSheetId,String sessionId) throws RemoteException;
}
