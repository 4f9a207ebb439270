package jet.server.intf.engine;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ReportSheetInfo;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.TooManyReportsException;
import jet.server.api.exception.UnknownResource;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.util.NLSBundleInfo;

/**
 * 提供了每个 report engine 上下文环境,既可以是独立运行的 report engine必须提供的方法,也是 engine server
 * 上提供的方法。
 * 对于独立运行的EngineContext, 参照<code>EngineInstance</code>的注释
 * 对于应用于EngineServer的EngineContext, 外界可以通过<code>EngineServer</code>的  <code>createEngineContext</code> 来获得
 * <code>EngineContext</code>的引用。
 */
public interface EngineContext extends Remote {
    /**
     * 返回当前 engine 是否是本地对象。从而外界能够明确 engine 的来源。
     * @return boolean:返回 true 是本地，否则是远程
     */
    public boolean isLocal() throws RemoteException;
    /**
     * <code>EngineContext</code>主要针对脉冲生成报表页的需要，需要知道当前执行的pages是哪些，因此提供了这个方法
     * @param page String[]:
     */
    public void setRunningSheets(String[] page) throws RemoteException;
    /**
     * 方法重载
     * <code>EngineContext</code>主要针对脉冲生成报表页的需要，需要知道当前执行的pages是哪些，因此提供了这个方法
     * @param page String[]:
     */
    public void setRunningSheets(String[] page, int currentpos) throws RemoteException;
    /**
     * @param rptName String The loading report file full name. Including the driver/directory and the filename
     * @param host String Host name for connecting Jet Data server for paramter Data
     * @param port String Port number for connecting Jet Data server for paramter Data
     */
    public void createJREngine(String rptName, String host, String port, boolean useRmi) throws
            RemoteException, TooManyReportsException,
            TaskCanceledException;

    /**
     * 最方便的创建reportengine的方法，就是传递这个reportfile的名字
     * @param rptName String reportpath
     */
    public ReportEngine createReportEngine(String rptName) throws
    RemoteException, TaskCanceledException,JRScheduleException;

    /**
     * for: Security
     * @return boolean 是否是Constraint Enable
     */
    public boolean hasPageSecurity() throws RemoteException;
    /**
     * Single-thread for web mode
     * 在这些信息都指定后再调loadreport,真正启动
     */
    public void setSingleThread(boolean singleThread) throws RemoteException;
    /**
     * 指定的数值要高于<code>Thread.MIN_PRIORITY</code>,否则采用默认的优先级,即<code>Thread.MAX_PRIORITY</code>
     * @param priority int可以是一个大于<code>Thread.MIN_PRIORITY</code>的正数
     */
    public void setPriority(int priority) throws RemoteException;
    /**
     * 本地化,经过此方法后,前台的<code>toString</code>方法的结果的应用场景都
     * 归属于当前的国际化设置,相反,则按server端的语言加以表达
     * @param locale Locale如果用这个参数就要保证这个类有server端的类
     */
    public void setLocale(Locale locale) throws RemoteException;
    /**
     * @param localeName String 一般是形式为 Locale.toString()的形式
     */
    public void setLocale(String localeName) throws RemoteException;
    /**
     * 编码类型
     * @param encoding String
     */
    public void setEncoding(String encoding) throws RemoteException;
    /**
     * 编码类型
     * @param fromEncoding int
     * @param toEncoding int
     */
    public void setConvertEncoding(int fromEncoding, int toEncoding) throws RemoteException;
    /**
     * @param styleGroup String
     */
    public void setStyleGroup(String styleGroup) throws RemoteException;
    /**
     * @return String获得产生jree的host地址
     */
    public String getHost() throws RemoteException;
    /**
     * @return String获得产生jree的port
     */
    public String getPort() throws RemoteException;
    /**
     * 获取运行引擎的主机名称
     * @return String
     */
    public String getLocalHost() throws RemoteException;
    /**
     * 获取运行引擎的主机端口
     * @return String
     */
    public String getLocalPort() throws RemoteException;
    /**
     * @param username String
     */
    public void setUserName(String username) throws RemoteException;
    /**
     * @param clientName String客户端名称
     */
    public void setClientName(String clientName) throws RemoteException;
    /**
     * @param paramfile String
     */
    public void setParamFile(String paramfile) throws RemoteException;
    /**
     * 删除引擎工作目录中的全参数或月参数文件
     */
    public void deleteParamFile() throws RemoteException;

    /**
     * 设置引擎外部独立的数据联接
     * 1)使用此方法必须同时调用runningReport(false),表示不使用报表对象中的数据联接
     * 2)如果使用不带用户和密码参数，或者用户密码都为null的方法，则外部的数据联接（对于JDBC模式）
     *    将不进行关闭的处理（close）
     */
    public void setConnection(
            String dburl, String dbuser, String dbpwd,
            String dbdriver, boolean usePool) throws RemoteException;

    /**
     * 设置引擎外部独立的数据联接
     * 1)使用此方法必须同时调用runningReport(false),表示不使用报表对象中的数据联接
     * 2)这个方法不会关闭Con
     */
    public void setConnection(Connection con,boolean usePool) throws RemoteException;
    
    /**
     * Named connections let several data sources be set under distinct names on one context.
     */
    public void setConnection(String name,Connection con) throws RemoteException;
    public void setConnection(String name,String dburl, String dbuser) throws RemoteException;
    public void setConnection(String name,String dburl, String dbuser, String dbpwd,
            String dbdriver) throws RemoteException;

    /**
     * @param throwFlag boolean：listen 本地产生 MDE 的 exception
     */
    public void setThrowException(boolean throwFlag) throws RemoteException;
    /**
     * @param className String：需要注册的 listener 的名字 RDomain classpath 的相对 classname
     */
    public void addEngineListener(String className) throws RemoteException;

    /** :待完成其与 EngineServer 的 createEngineContext 之间的关系
     * 通过此 server 产生的 jrengine object
     * @param serverinfo ServerInfo
     */
    public void setServerInfo(ServerInfo serverinfo) throws RemoteException;
    /**
     * 路径为相对路径   不是绝对路径。
     * @param reportname String:指定所要加载的报表
     * @param pageset String:指定打开那几页
     * @param loadtime String:指定加载模式 all loadFirstChunk loadPage or loadChunk
     */
    public void setReportName(String reportname,
                              String pageset,
                              String loadtime) throws
            TaskCanceledException, UnknownResource, RemoteException;
    /**
     * for: 指定通过相对路径的引用; for Schedule RSTName2Thread
     * @param reportname String:指定所要加载的报表
     * @param startPage int
     * @param maxLines int
     * @param loadtime String:指定加载模式 all loadFirstChunk loadPage or loadChunk
     */
    public void setReportName(String reportname,
    		String pageset,
    		int startPage,
    		String loadtime,
            int MaxLines) throws
            TaskCanceledException, UnknownResource, RemoteException;
    /**
     * for: 指定通过相对路径的引用; for Schedule RSTName2Thread
     * @param params String "=" or Batch参数传值
     */
    public void setParamValues(String params) throws RemoteException;
    /**
     * 设置参数
     * @param params
     * @throws RemoteException
     */
    public void setParamValues(Properties params) throws RemoteException;

    /**
     * @param part String
     */
    public void setNamedWherePortion(String part) throws RemoteException;

    /**
     * @param part String
     */
    public void setWherePortion(String part) throws RemoteException;
    /**
     * @param dhtml boolean：指定是否是 dhtml 的产生
     */
    public void setDHTML(boolean dhtml) throws RemoteException;

    /**
     * 方法主要运行setReportName,generatHTML和转换HTMLStrings，可以很好节省时间 for：外部调用
     * @return boolean 返回当前加载是否加载成功
     *         STATUS_SUCCESSFUL: 调用没有错误的发生
     *         STATUS_FAILED: 报表导出失败:出错原因,请查看JREngine.high.log中关于Exception的错误信息
     *         STATUS_LICENSE_EXPIRATION: 客户的license过期了
     *         STATUS_MSTATUS_DESIGN_TIMEISSUE: 这个报表文件是设计时版, 不能在服务器上运行
     *         STATUS_MSTATUS_MISSING: 没有权限读取指定的报表文件
     */
    public boolean loadReport() throws RemoteException, Exception;

    /**
     * 与 loadreport 配套使用，返回是否正常
     * @return String 返回当前加载的状态
     */
    public String getStatus() throws RemoteException;

    /**
     *
     * @return String 返回当前加载的原因
     */
    public String getReason() throws RemoteException;

    /**
     * Like getReason, but the message also carries the throwable behind the failure.
     */
    public String getReasonWithThrowable() throws RemoteException;

    /**
     * get the acl property for each level
     */
    public void getPageAcl() throws RemoteException;

    /**
     * 针对acl
     * @return boolean
     */
    public boolean isPageAcl() throws RemoteException;

    /**
     * @param flag String：ACL For faregt
     */
    public void writeACL(String flag) throws
            RemoteException, Exception;

    /**
     * 和getMDE 和report是配对的，不能单独调用
     */
    public int[] getPages() throws RemoteException;

    /**
     * The no-argument form leaves the choice of keeping temp files and cancelling the report to
     * the implementation.
     */
    public void engineExit() throws RemoteException;

    /**
     * keepTempFile keeps generated temp files on disk; cancelReport also stops a report that is
     * still running.
     */
    public void engineExit(boolean keepTempFile, boolean cancelReport) throws RemoteException;

    public void stopEngineReport() throws RemoteException;

    /**
     * 在加载的时候loadfirstchunk 不算入了I/O时间,但是这个方法计算了I/O 时间
     * @return int 返回I/O Time
     */
    public int getIOTime() throws RemoteException;

    /**
     *
     * @return int 返回process time
     */
    public int getProcessTime() throws RemoteException;

    /**
     * @param paramName String
     * @return boolean
     */
    public boolean getBooleanReturnValue(String paramName) throws RemoteException;

    /**
     * for: JCE JRE Method Table;
     * @return Hashtable
     */
    public Hashtable getJREngineProperty() throws RemoteException;

    /**
     * 减少对 report engine 的引用计数
     */
    public void decRptEngineRef() throws RemoteException;

    /**
     * The task and sequence IDs are stored here and handed back unchanged by their getters.
     */
    public void setTaskID(String taskID) throws RemoteException;

    public String getTaskID() throws RemoteException;

    public void setSequenceID(String sequenceID) throws RemoteException;

    public String getSequenceID() throws RemoteException;

    public void setAllowFFP(boolean allowFFP) throws RemoteException;

    public void setSecurityContext(SecurityContext securityContext) throws RemoteException;

    /**
     * Passes credentials together with a message to the engine's authenticator.
     */
    public void setAuthencatorMessage(String userName, String password, String message) throws RemoteException;

    public void setJndiConnection(String name, String jndiName, String user, String password) throws
            RemoteException, Exception;

    /**
     * The provider supplies connection details to the engine when it needs them.
     */
    public void setConnectionInfoProvider(ConnectionInfoProvider provider) throws RemoteException;

    public ReportSheetInfo getCurrentReport() throws RemoteException;

    public Vector getReportsOfReportSet() throws RemoteException;

    /**
     * The arrays are parallel, with index i describing one report of the set.
     */
    public ReportSetEngine getReportSetEngine(String[] reportNames, String[] pageSets, String[] loadTimes) throws
            Exception, RemoteException;

    /**
     * As above, every array is indexed per report; the four boolean arrays carry per-report flags.
     */
    public ReportSetEngine getReportSetEngine(String[] reportNames, String[] pageSets, boolean[] firstFlags,
            boolean[] secondFlags, String[] loadTimes, boolean[] thirdFlags, boolean[] fourthFlags,
            String reportSetName, boolean flag) throws Exception, RemoteException;

    public void setIsHtmlPipeLine(boolean isHtmlPipeLine) throws RemoteException;

    public void setNLSBundleInfo(NLSBundleInfo bundleInfo) throws RemoteException;

    public boolean getRuntimePrecision(String name) throws RemoteException;

    public void setRuntimeInfo(String name, boolean value, String info) throws RemoteException;

    public void setXmlStreamFactory(String name, InputStreamFactory factory) throws RemoteException;

    public void setHDSStreamFactory(String catalog, String name, InputStreamFactory factory) throws RemoteException;

    /**
     * 准备分发(bursting)所需的数据
     */
    public boolean prepareBurstingData(String reportName, String[] burstingKeys, Properties params,
            boolean flag, Properties options) throws ReadFailureException, RemoteException;

    /**
     * Reads the report file, so it throws ReadFailureException when the file cannot be read.
     */
    public String getDefaultSchema(String reportName) throws ReadFailureException, RemoteException;

    /**
     * 数据块的分段读取
     */
    public Object[] hasNextDataBlockSet() throws DSException, RemoteException;

    /**
     * setIndex and blockIndex address blocks announced by hasNextDataBlockSet.
     */
    public byte[] readDataBlock(int setIndex, int blockIndex) throws IOException, RemoteException;

    public String getDataSetName(int setIndex, int blockIndex) throws RemoteException;

    public int getSharedDataBlockNumber(String name) throws Exception, RemoteException;

    /**
     * Same addressing as readDataBlock, but within the shared set with the given name.
     */
    public byte[] readSharedDataBlock(String name, int setIndex, int blockIndex) throws Exception, RemoteException;

    public String getSharedDataSetName(String name, int index) throws Exception, RemoteException;

    /**
     * Tells the engine that every block of setIndex has been consumed.
     */
    public void notifyFinishedRunDataBlock(int setIndex) throws RemoteException;

    public void setSelectedSchemas(String[] schemas) throws RemoteException;

    /**
     * Returns one row of flags per schema, in the same order as the schemas argument.
     */
    public boolean[][] isHasPLSandSecConstraint(String[] schemas) throws RemoteException;
}
