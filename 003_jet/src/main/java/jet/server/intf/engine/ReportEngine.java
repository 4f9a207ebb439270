package jet.server.intf.engine;

import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.server.schedule.jrtasks.TaskCanceledException;

/**
 * Remote handle to a loaded report. The export methods report failure through their return value,
 * with details available from getReason and getStatus.
 */
public interface ReportEngine extends Remote {

    /**
     * body ,有bug的话程序会中断，后面的不会执行
     */
    public void runReport() throws
            RemoteException, TaskCanceledException;

    /**
     * Html pipe
     * @return boolean true : 打印结果没出错， false : 打印失败出错
     */
    public boolean htmlPipe(String basename,String subname,String filename,HtmlParameter htmlParam)
 throws
            RemoteException, Exception;

    /**
     * print option
     */
    public void print(String printer, String filename) throws
            RemoteException, TaskCanceledException;
    /**
     * print option
     * @param pageNumber int
     * @param pageSequence Vector
     * @param pageRange String
     * @throws RemoteException
     * @throws TaskCanceledException
     */
    public void print(int pageNumber, Vector pageSequence, String pageRange) throws RemoteException,
            TaskCanceledException;
	/**
	 * Prints the given pages through the JDK 1.4 print path and returns whether it succeeded.
	 */
	public boolean printReportJDK14(String printerName, Vector pages, Vector pageSequence, String pageRange)
		throws RemoteException, TaskCanceledException;

    /**
     * @param localfile boolean true : report 将被保存到 server 端本地， false : server 端将生产的文件传输到 client 端
     * @return boolean true : 导出结果没出错， false : 导出失败，具体原因见 Reason 和原因
     */
    public boolean exportToHtml(boolean localfile, String filename, HtmlParameter htmlParam) throws
            RemoteException, TaskCanceledException;
    /**
     * Writes only the HTML body to the caller's stream. basePath sets where resource paths start.
     */
    public boolean exportHtmlBodyToStream(ExportInfo exportInfo,OutputStream outStream,HtmlParameter htmlParam,String basePath) 
            throws RemoteException, TaskCanceledException;
    public boolean exportToDhtml(boolean localfile, String filename, HtmlParameter htmlParam) throws
            RemoteException, TaskCanceledException;

    /**
     * export option
     * @param localfile boolean true : report 将被保存到 server 端本地， false : server 端将生产的文件传输到 client 端
     * @return boolean true : 导出结果没出错， false : 导出失败，具体原因见 Reason 和原因
     */
    public boolean exportToPdf(boolean localfile, String filename, PDFParameter pdfParam) throws
        RemoteException, TaskCanceledException;

    /**
     * export option
     * @param localfile boolean true : report 将被保存到 server 端本地， false : server 端将生产的文件传输到 client 端
     * @param filename String：只在 local 时使用，其他情况这个值应置为 null
     * @return boolean true : 导出结果没出错， false : 导出失败，具体原因见 Reason 和原因
     */
    public boolean exportToText(boolean localfile, String filename, TextParameter txtParams) throws
            RemoteException, TaskCanceledException;

    /**
     * As with the other exports, localfile chooses between saving on the server and sending the
     * file to the client.
     */
    public boolean exportToXls(boolean localfile, String filename, ExcelParameter excelParams) throws
            RemoteException, TaskCanceledException;
    /**
     * isLandSpace selects landscape orientation.
     */
    public boolean exportToPS(boolean localfile, String filename,boolean isLandSpace) throws
            RemoteException, TaskCanceledException;


    /**
     * Same localfile and return contract as the other exports.
     */
    public boolean exportToRtf(boolean localfile, String filename, RtfParameter rtfParam) throws RemoteException, TaskCanceledException;

    public boolean exportToXML(boolean localfile, String filename, XmlParameter xmlParam)
            throws RemoteException, ClassNotFoundException,
            TaskCanceledException;

    /**
     * 得到当前生成的报表文件名称,如果多页,每页文件名会自动加上 keypage 作为后缀
     * 注意,只有在报表文件没有被内存化之前才能使用此方法,否则返回 null
     * @param keypage int
     * @return String
     */
    public String getFilename(int keypage) throws RemoteException;
    /**
     * 得到以 keypage 作为 key 的文件名列表
     * @return HashMap
     */
	public HashMap getFilenames() throws RemoteException;

    /**
     * get the last page for specified reportPath.
     * @return String
     */
    public String getLastPage() throws RemoteException;

    /**
     * whether the temp files of the RST is on the shared path
     */
    public boolean isSharedTemp() throws RemoteException;

    /**
     * get temp path of engine
     */
    public String getTempPath() throws RemoteException;

    /**
     * 关闭保留是因为 getFilenames 需要在外界使用之后关闭
     */
	public void filenamesExit() throws RemoteException;
    /*
 * 其中report的formRefresher,翻页，主要是向这个list中注册的listener发送消息
 * 除了active以外，其他RefreshAction主要是通过ReportEngine的start()来实现的
 */
      public void addRefreshListener(String refreshListener) throws
            RemoteException;
    /**
     * multi-user
     * @param filename String
     * @param mailinfo MailInformation
     * @throws Exception
     */
    public void exportToMultiMail(String filename, MailInformation mailinfo) throws Exception;
    /**
     * Unlike exportToMultiMail, this single-mail variant also declares RemoteException.
     */
    public void exportToMail(MailInformation mailinfo) throws RemoteException, Exception;
    /**
	 * 删除tempstr
	 */
	public void deleteTempRstFile()throws RemoteException;

    /**
     * The three adjacent boolean flags control the cover page, queued sending and timed sending.
     */
    public void sendFax(int taskId,boolean isEmailtoFax, String tempFileName, String userName, String password
    		,String tosender,String toname,String fromsender,String fromname,String recipientName
,			                    boolean coverPageNeeded,boolean sendQueued,boolean sendTime,boolean restablish

    ) throws RemoteException,Exception;
	/**
	 * Sends the named temp file to a fax server, using info for the server and coverInfo for the
	 * cover page.
	 */
	public void exportToFaxServer(String tempFileName,JRFaxServerInfo info,JRCoverInfo coverInfo) throws RemoteException, Exception;

    /**
     * exportRST and exportRSD write out the report's result files.
     */
    public void exportRST() throws RemoteException,Exception;

    public void exportRSD() throws RemoteException,Exception;

    /**
     * 当前页的所有资源会从内存中释放,但是当前的页不会被销毁
     * 也就是说,report engine 还是可以把当前的报表页写到磁盘
     * 每次增加新页时都需要调用这个方法来释放它依赖的资源, 这样就会相对安全
     * @param keepTempFile boolean
     * @param keepOldReport boolean
     */
    public void free(boolean keepTempFile,boolean keepOldReport) throws
            RemoteException;

   /**
    * 这个方法会得到关联的report engine 的 server端 rpt file 名称
    * @return String
    */
    public String getReportName() throws RemoteException;

	  /**
	   *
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
     *
     * @return String
     */
    public String getCom() throws RemoteException;

    /**
     * Gives the reason for the last print result, kept apart from the load reason.
     */
    public String getPrintReason()throws RemoteException;

   public boolean isLocal() throws RemoteException;
}
