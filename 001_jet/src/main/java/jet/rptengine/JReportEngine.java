package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.security.PageACL;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.IntKeyHashtable;
import jet.util.JFieldValueNLSManager;
import jet.util.RuntimeInfo;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Represents a report engine working on a JetRptReport together with
 * the stream engine, which generates the resulting document.
  */
public class JReportEngine extends JEngineInitializer implements ReportEngine , Runnable , EngineInfo , tokenChecker {
	// set when endWork() has finished
	private boolean endFlag =false;
    private  JetRptReport runReport  = null;
    /**
     * LAYOUT and MAINRPT share the value 1, GROUP and SUBRPT share 16 (1<<4), and DATAOBJ is 256
     * (1<<8). The values combine as bits; for example, GROUP | DATAOBJ is 272. Names that share a
     * value cannot be told apart once combined.
     */
    public static final int LAYOUT  = 1;
    public static final int GROUP   = 1<<4;
    public static final int MAINRPT = 1;
    public static final int SUBRPT  = 1<<4;
    public static final int DATAOBJ = 1<<8;

    public StreamEngine streamEngine;
    public JCommunicator communicator;
    protected Vector listeners;

    protected Hashtable htLocalRawDataQuerys = new Hashtable(); //$NON-NLS-1$
    protected JRecord currentRecord;
    protected Group currentGroup;
    int datasetHds = 0;
    /**
     * the group engine thread.
     */
    protected Thread groupEngine;

    protected ArrayList threadGroup;
    int datasetUnknown;
    Locale locale;
    String encoding;
    TimeZone timeZone;
    String clientName;
    ThreadGroup reportThreadGroup;
    PageACL pageACL;
    private CPUToken token;

    boolean drillFilter = true;
    long iexpressionFilter = 0L;
    Vector vecObjects;
    Vector vecEntries;
    int counter;
    JetRptReportPanel reportPanel;
    Hashtable nameMap;
    private IntKeyHashtable idTable = new IntKeyHashtable();
    private IntKeyHashtable indexTable = new IntKeyHashtable();
    public Hashtable fldToX;

    protected boolean reRun = false;
    protected boolean reRunSave = false;
    protected boolean bInitRun = false;


    private LinkInfo linkInfo = null; //保存运行期的联接信息

    private JSubLinkContainer subLinkContainer = null; //运行期当前的子报表容器组
    private MasterDetailInfo masterDetailInfo = null; //保持主-从关系的信息类
    private JDetailContainer detailContainer = null; //运行期详细报表容器

    protected SubLinkProcessor subLinkProcessor = null; //子报表操作处理引擎
    protected GTAccessor gtAccessor = null;
    protected CubeCursorAccessor cursorAccessor = null; //for creaet cube cursor

    private JFieldValueNLSManager fieldNLSManager = null; //处理多语言环境下的字段值

    protected final Object lock = new Object();
    protected boolean canUsed = true;

    public JReportEngine() {
    }

    public JReportEngine(String initialWorkingPath, String javaFlagPath) throws ReadFailureException,
    UniverseFileException {
    }

    public JReportEngine(JetUUniverse root, JetRptReportPanel rep) {
        super(root, (JetRptReport) rep);
        String strClassName = name();
        if (JRLog.isTrace(5)) {
            Object[] args = new Object[] {
                strClassName, new Boolean(singleThread)};
            JRLog.trace(5, 5225014, args);
        }
        // This constructor always creates the thread group, whatever the inherited singleThread
        // value is.
        reportThreadGroup = new ThreadGroup("report thread group");
    }

    /**
     * Create a new report engine associated with the
     * given report and root universe.
     * @param univ a root universe
     * @param rep a report
     * @param isSingleThread whether the engine runs in a single thread
     */
    public JReportEngine(JetUUniverse univ, JetRptReportPanel rep, boolean isSingleThread) {
        super(univ, (JetRptReport) rep, isSingleThread);
        String strClassName = name();
        if (JRLog.isTrace(5)) {
            Object[] args = new Object[] {
                strClassName, new Boolean(isSingleThread)};
            JRLog.trace(5, 5225014, args);
        }
        // In single-thread mode no thread group is created; setPriority() checks singleThread
        // before using it.
        if (!isSingleThread) {
            reportThreadGroup = new ThreadGroup("report thread group");
        }
    }

    public JReportEngine(JetUUniverse univ, JetRptReportPanel rep, boolean isSingleThread,
                         CPUToken token) {
        super(univ, (JetRptReport) rep, isSingleThread);
        // A null token leaves the token unset.
        if (token != null) {
            setToken(token);
        }
        String strClassName = name();
        if (JRLog.isTrace(5)) {
            Object[] args = new Object[] {
                strClassName, new Boolean(isSingleThread)};
            JRLog.trace(5, 5225014, args);
        }
        if (!isSingleThread) {
            reportThreadGroup = new ThreadGroup("report thread group");

        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * 返回报表集引擎的locale对象。
     * @category gets
     * @return Locale
     */
    public Locale getLocale() {
        // Returns the report set engine's locale, not the value stored by setLocale().
        return getRptSetEngine().getLocale();
    }

    /**
     * 设置用户客户端所用的编码。
     * @category sets
     * @param encoding String
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getEncoding() {
        // Returns the report set engine's encoding, not the value stored by setEncoding().
        return getRptSetEngine().getEncoding();
    }

    /**
     * 设置用户客户端的时区。
     * @category sets
     * @param timeZone TimeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        // Returns the report set engine's time zone, not the value stored by setTimeZone().
        return getRptSetEngine().getTimeZone();
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }

    /**
     * 设置报表线程组的最高优先级
     * @category sets
     * @param priority int
     */
    @Override
    public void setPriority(int priority) {
        if (!singleThread) {
            // ThreadGroup.setMaxPriority ignores values outside
            // Thread.MIN_PRIORITY..Thread.MAX_PRIORITY. It does not lower the priority of threads
            // already in the group.
            reportThreadGroup.setMaxPriority(priority);
        }
    }

    public PageACL getPageACL() {
        return pageACL;
    }

    public void setPageACL(PageACL pageACL) {
        this.pageACL = pageACL;
    }

    /**
     * Tests to see if security is defined on this report by looking
     * for any data container with security.
     * @return true if security is defined
     */
    public boolean hasSecurity() {
        // Only section objects and new tables are checked; other data container types never make
        // this true. The scan stops at the first secured container.
        Vector hunks = new Vector();
        ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(rptReport,
                JetRptDataContainer.class, hunks);
        for (int i = 0; i < hunks.size(); i++) {
            Object hunk = hunks.elementAt(i);
            if (hunk instanceof JetRptSectionObject) {
                if (((JetRptSectionObject) hunk).isSecurity()) {
                    return true;
                }
            } else if (hunk instanceof JetRptNewTable) {
                if (((JetRptNewTable) hunk).isSecurity()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addListener(EngineErrorListener listener) {
        // Created on first use. Adding the same listener twice keeps a single entry.
        if (listeners == null) {
            listeners = new Vector(3);
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    @Override
    public void removeListener(EngineErrorListener listener) {
        if (listeners != null) {
            listeners.removeElement(listener);
            // The vector is dropped once it is empty, so getListeners() returns null both before
            // the first add and after the last remove.
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
        // Every stream engine listener is cleared, not only the one passed in.
        if (streamEngine != null) {
            streamEngine.removeAllListeners();
        }
    }

    public void removeAllListeners() {
        if (listeners != null) {
            listeners.removeAllElements();
        }
        listeners = null;
        if (streamEngine != null) {
            streamEngine.removeAllListeners();
        }
    }

    @Override
    public Vector getListeners() {
        return listeners;
    }

    /**
	 * @category 辅助变量
	 */
	protected Clocker clocker = new Clocker();

    private boolean javaFormulaContainer = false;

    /**
	 * @category gets
	 * @return SubLinkProcessor
	 */
	public SubLinkProcessor getSubLinkProcessor() {
	   return subLinkProcessor;
    }

    /**
	 * @category sets
	 */
	public void setFieldNLSManager(JFieldValueNLSManager fieldNLSManager) {
		this.fieldNLSManager = fieldNLSManager;
	}

    public RuntimeInfo getRuntimeInfo() {
        return rptViewCenter.getRuntimeInfo();
    }

    private Hashtable runtimeDataSourceInfo = new Hashtable();
    public void setRuntimeDataSourceInfo(Hashtable ht_dsInfo) {
        this.runtimeDataSourceInfo = ht_dsInfo;
    }
    public Hashtable getRuntimeDataSourceInfo() {
        return this.runtimeDataSourceInfo;
    }

    volatile int threadPriority = Thread.NORM_PRIORITY;
    public void setThreadPriority(int priority) {
        // Stored even when no thread is running, so threads started later can pick it up.
        this.threadPriority = priority;
        if ((groupEngine != null) && groupEngine.isAlive()) {
            try {
                // Thread.setPriority throws for values outside 1..10 and caps the value at the
                // thread group's maximum. A throw here is only logged, and the stream engine still
                // receives the value.
                groupEngine.setPriority(priority);
            } catch (Throwable t0) {
                if (JRLog.isError(3)) {
                    JRLog.error(3, t0);
                }
            }
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() +
                            "\tJReportEngine set thread priority to self thread: " + this.threadPriority); //$NON-NLS-1$
            }
        }
        if (streamEngine != null) {
            streamEngine.setThreadPriority(priority);
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() +
                            "\tJReportEngine set thread priority to streamEngine: " + this.threadPriority); //$NON-NLS-1$
            }
        }
    }

    /**
     * @category Gets
     * @return int 该对象的线程优先级
     */
    public int getThreadPriority() {
        return threadPriority;
    }
    protected final Object waitFinishLock = new Object();
    private volatile boolean streamFlag = false;
    private volatile boolean errorFlag = false; //used to judge whether the error/warning occurs or not
    protected final Object commLock = new Object();
    Hashtable cursorTable;
    /**
     * Resets only the error and stream flags. The stop flag and the end flag keep their values, so
     * an end flag left from an earlier run lets waitFinished() skip waiting for endWork().
     */
    public void initEngineFlag() {
        synchronized (waitFinishLock) {
            errorFlag = false;
            streamFlag = false;
            if (JRLog.isTrace(5)) {
                String str = this.name();
                JRLog.trace(5,
                            str +
                            " initEngineFlag() In JReportEngine!!!, errorflag is " + errorFlag + //$NON-NLS-1$
                            ", tostreamflag is " + streamFlag); //$NON-NLS-1$
            }
            // Wakes any thread in waitFinished() so it checks the flags again.
            waitFinishLock.notifyAll();
        }
    }
    public void setErrorFlag() {
        synchronized (waitFinishLock) {
            errorFlag = true;
            if (JRLog.isTrace(5)) {
                String str = this.name();
                JRLog.trace(5,
                            str + " setErrorFlag() In JReportEngine!!!, errorflag is " + errorFlag); //$NON-NLS-1$
            }
            waitFinishLock.notifyAll();
        }
    }
    private void setToStreamFlag() {
        synchronized (waitFinishLock) {
            streamFlag = true;
            if (JRLog.isTrace(5)) {
                String str = this.name();
                JRLog.trace(5,
                            str +
                            " setToStreamFlag() In JReportEngine!!!, tostreamflag is " + streamFlag); //$NON-NLS-1$
            }
            waitFinishLock.notifyAll();
        }
    }
    /**
     * 设置停止标识
     */
    private void setStopFlag() {
        synchronized (waitFinishLock) {
            isStopping = true;
            if (JRLog.isTrace(5)) {
                String str = this.name();
                JRLog.trace(5,
                            str +
                            " setStopFlag() In JReportEngine!!!, isStopping is " + isStopping); //$NON-NLS-1$
            }
            waitFinishLock.notifyAll();
        }
    }
    /**
     * 设置结束标识，表示endWork()已结束
     */
    private void setEngFlag() {
        synchronized (waitFinishLock) {
        	endFlag = true;
            if (JRLog.isTrace(5)) {
                String str = this.name();
                JRLog.trace(5,
                            str +
                            " setEngFlag() In JReportEngine!!!, bEnd is " + endFlag); //$NON-NLS-1$
            }
            waitFinishLock.notifyAll();
        }

    }

    /**
     * Blocks the caller until the engine is stopping, has failed, or has handed off to the stream
     * engine. Only in the hand-off case does it also wait for the stream engine and then for
     * endWork() to set the end flag. A stop or an error returns without waiting for endWork().
     */
    public void waitFinished() {
        long commitTime = 0L, elapsedTime = 0L, waitBegin = 0L;
        String str = ""; //$NON-NLS-1$
        if (JRLog.isTrace(5)) {
            commitTime = System.currentTimeMillis();
            str = this.name();
            JRLog.trace(5,
                        str + " waitFinished In JReportEngine!!! Begin at:" + new Timestamp(commitTime)); //$NON-NLS-1$
        }

        try {
            if (JRLog.isTrace(5)) {
                waitBegin = System.currentTimeMillis();
            }
            synchronized (waitFinishLock) {
                // The loop checks the flags again after every wake-up. Spurious wake-ups and
                // notifyAll calls meant for other flags therefore do no harm; every flag setter
                // notifies under this same lock.
                while (!this.isStopping && !errorFlag && !streamFlag) {
                    waitFinishLock.wait();
                }
            }
            if (JRLog.isTrace(5)) {
                elapsedTime = System.currentTimeMillis();
                JRLog.trace(5,
                            str +
                            " waitFinishLock.wait() In JReportEngine.waitFinished!!! [ELAPSED]: " + //$NON-NLS-1$
                            new Long(elapsedTime - waitBegin).toString() + " ms"); //$NON-NLS-1$
            }
            if (streamFlag && (this.streamEngine != null)) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                                str +
                                " begin to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!"); //$NON-NLS-1$
                }
                this.streamEngine.waitFinished();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                                str +
                                " end to call streamEngine.waitFinished() In JReportEngine.waitFinished()!!!"); //$NON-NLS-1$
                }
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            str +
                            " begin to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!"); //$NON-NLS-1$
                }
                // The stream engine can finish before endWork() does. Waiting on the end flag here
                // keeps the communicator from being marked finished too early.
                synchronized (waitFinishLock) {
                    while (!endFlag) {
                        waitFinishLock.wait();
                    }
                }
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                                str + " end to wait JReportEngine.endWork()finish In JReportEngine.waitFinished()!!!"); //$NON-NLS-1$
                }
            }
            //set finished status for communicator
            synchronized (commLock) {
                if (this.communicator != null) {
                    this.communicator.setFinish(true);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5,
                                    str +
                                    " set communicator.finish is true In JReportEngine.waitFinished()!!! communicator is: " +
                                    this.communicator); //$NON-NLS-1$
                    }
                }
            }
        } catch (InterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        if (JRLog.isTrace(5)) {
            elapsedTime = System.currentTimeMillis();
            JRLog.trace(5,
                        str + " waitFinished In JReportEngine!!! Ended.  [ELAPSED]: " + //$NON-NLS-1$
                        new Long(elapsedTime - commitTime).toString() + " ms"); //$NON-NLS-1$
        }
    }
    /**
     * 判断报表执行完否。true任务已经结束，false任务还在执行。
     * @return boolean
     */
    public boolean isEngineFinished() {
        long elapsedTime = 0L;
        String str = ""; //$NON-NLS-1$
        if (JRLog.isTrace(5)) {
            elapsedTime = System.currentTimeMillis();
            str = this.name();
            JRLog.trace(5,
                        str + " isEngineFinished In JReportEngine!!! Begin at:" + new Timestamp(elapsedTime)); //$NON-NLS-1$
        }
        // Reads the flags without taking waitFinishLock, so the answer is a snapshot that may
        // change right after it returns.
        if (this.isStopping || errorFlag) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                            str +
                            " JReportEngine.isEngineFinished() return true! (isStopping || erorflag)"); //$NON-NLS-1$
            }
            return true;
        }
        if (streamFlag && (this.streamEngine != null)) {
            boolean bStreamFinish = streamEngine.isEngineFinished();
            // the stream engine may finish before endWork(); then the end flag decides
            if (bStreamFinish) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            str + " JReportEngine.isEngineFinished() return! (streamEngine.isEngineFinished() is true, then judge by the status for JReportEngine.endWork(), bEnd = " + endFlag); //$NON-NLS-1$
                }
                return endFlag;
            }
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                            str +
                            " JReportEngine.isEngineFinished() return! (call streamEngine.isEngineFinished()), bStreamFinish = " + //$NON-NLS-1$
                            bStreamFinish);
            }
            return bStreamFinish;
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                        str +
                        " JReportEngine.isEngineFinished() return false! (isStopping && !errorflag && tostreamflag) "); //$NON-NLS-1$
        }
        // The engine has not stopped, failed or handed off to the stream engine, so it is still
        // working.
        return false;
    }

    /**
     * @return true if an error occurred, false if no error occurred (default).
     */
    public boolean isError() {
        return errorFlag;
    }

    public JetRptReport getReport() {
        return rptReport;
    }

    /**
     * @param rptReport JetRptReport
     */
    public synchronized void updateRptTemplate(JetRptReport rptReport) {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + " *** updateRptTemplate in report enigne ( " + rptReport + " )");
        }
        // The two templates are compared separately. Containers are remapped only when rptReport
        // changes, and group query containers only when runReport changes. Passing the same object
        // again does nothing.
        boolean bReset = false;
        if (this.rptReport != rptReport) {
            // The field must be set before remapContainers(), which searches rptReport as the new
            // template.
            this.rptReport = rptReport;
            bReset = true;
        }
        if (bReset) {
            remapContainers();
        }

        bReset = false;
        if (this.runReport != rptReport) {
			// remapGroupQueryContainers() also searches this.rptReport, so it relies on the
			// assignment above having happened first.
			this.runReport = rptReport;
            bReset = true;
        }
        if (bReset) {
            remapGroupQueryContainers();
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() +
                        " *** the current report template in report enigne after updateRptTemplate is: "
                		+" rptReport = " + this.rptReport
                		+", rptReport_Run = " + this.runReport);
        }
    }
    /**
     * @category private method
     * 将各数据容器信息中的对象重新映射到新的报表模板中。
     */
     private void remapContainers() {
         // Without a view center, only the sub-report list, the container table and the chart
         // summaries are remapped.
         if (rptViewCenter != null) {
             String[] con_names = rptViewCenter.getAllDataContainerNames();

             Hashtable oriNew_Hash = new Hashtable();
             for (int i = 0; i < con_names.length; i++) {
                 //更新ContainerInfo中的数据。
                 oriNew_Hash.clear();
                 String con_name = con_names[i];
                 ContainerInfo info = rptViewCenter.getContainerInfo(con_name);
                 if (info == null) {
                     continue;
                 }

                 JetRptDataContainer ori_container = info.getContainer();
                 String t_instName = (ori_container == null) ? null : ori_container.getInstName();
                 JetRptDataContainer n_container = (JetRptDataContainer) remapContainer(rptReport, t_instName, oriNew_Hash);
                 info.setContainer(n_container);

                 JetRptDataContainer ori_parentCon = info.getParentContainer();
                 t_instName = (ori_parentCon == null) ? null : ori_parentCon.getInstName();
                 // The parent is looked up in the whole new report, not inside the remapped
                 // container.
                 info.setParentContainer((JetRptDataContainer) remapContainer(rptReport, t_instName, oriNew_Hash));

                 //--------------------------------
                 Hashtable formulaToSection = info.getFormulaToSection();
                 Object n_con = null;
                 Hashtable new_fts = new Hashtable();
                 for (Enumeration enumer = formulaToSection.keys(); enumer.hasMoreElements(); ) {
                     Object key = enumer.nextElement();
                     Object ori_Con = formulaToSection.get(key);
                     // A Vector value is updated in place and kept as the same object. Whatever
                     // the remap returns, including null, replaces the element rather than
                     // removing it.
                     if (ori_Con instanceof Vector) {
                         Vector sections = (Vector) ori_Con;
                         for (int m = 0; m < sections.size(); m++) {
                             JetObject section = (JetObject) sections.elementAt(m);
                             if (section == null) {
                                 continue;
                             }
                             n_con = remapContainer(n_container,
                                     section.getInstName(), oriNew_Hash);
                             sections.setElementAt(n_con, m);
                         }
                         n_con = ori_Con;
                     } else if (ori_Con instanceof JetObject) {
                         // A single section is replaced by its counterpart inside the new
                         // container. A key whose result is null is left out of the new table.
                         n_con = remapContainer(n_container,
                                 ( (JetObject) ori_Con).getInstName(), oriNew_Hash);
                     }
                     if (n_con != null) {
                         new_fts.put(key, n_con);
                     }
                     info.formulaToSection = new_fts;
                 }

                 //for sectionQueue FormulaQueue
                 FormulaQueue fq = rptViewCenter.getFormulaQueue(con_name);
                 if (fq != null) {
                     remapHashtableKeys(n_container, fq.getSectionQueue(), oriNew_Hash);
                 }

                 //for contentFormulaField Queue
                 Hashtable ctFldFmlQueue = info.getCTFldFmlQueue();
                 if (ctFldFmlQueue != null) {
                     remapHashtableKeys(n_container, ctFldFmlQueue, oriNew_Hash);
                 }

                 //for ctFldToFml
                 Hashtable ctFldToFml = info.ctFldToFml;
                 if (ctFldToFml != null) {
                     remapHashtableKeys(n_container, ctFldToFml, oriNew_Hash);
                 }
             }
         }

         // for vecSubReports
         JetRptDataContainer t_con= null;
         for (int i = 0; i < vecSubReports.size(); i++) {
             JetObject o = (JetObject)vecSubReports.elementAt(i);
             // Null entries stay null. Every other entry is replaced by the container with the
             // same instance name in the new report.
             if(o != null){
                 t_con = (JetRptDataContainer) remapContainer(rptReport, o.getInstName(), null);
                 vecSubReports.set(i , t_con);
             }
         }

         //for containerTable
         remapHashtableKeys(rptReport, containerTable, null);

         //for chartSummary
         remapHashtableKeys(rptReport, chartSummaries, null);
     }
     /**
      * @category  private method
      * 更新所有的JGroupQuery或JHDSQuery中的模型创建者及sectionQueue。
      */
     private void remapGroupQueryContainers() {
         // Nothing is done unless a group accessor exists and reports reused query ids.
         if (gtAccessor != null) {
                 HashMap reUsedContainer = gtAccessor.getreUsedQueryIds();
                 if (reUsedContainer != null) {
                     // The map keys are used as container instance names to look up in the new
                     // template.
                     String[] conNames = (String[]) (String[]) reUsedContainer.keySet().toArray(new String[0]);

                         FormulaQueue fq = null; //used for remap sectionQueue
                         JetObject cloneContainer = null;
                         Hashtable oriNew_Hash = new Hashtable();

                         for (int i = 0; i < conNames.length; i++) {
                             oriNew_Hash.clear();
                             String t_conName = conNames[i];

                             //获本组式报表在新模板中的组式报表容器。
                             cloneContainer = remapContainer(rptReport, t_conName,
                                     oriNew_Hash);

                             // A container with no counterpart in the new template is skipped,
                             // together with all of its query ids.
                             if (cloneContainer != null) {
                                 ArrayList pk_list = (ArrayList)
                                         reUsedContainer.get(t_conName);

                                 if (pk_list != null) {
                                     for (int j = 0; j < pk_list.size(); j++) {
                                         int queryId = ( (Integer) pk_list.
                                                        get(j)).
                                                 intValue();
                                         // A failure for one query id is logged, and the loop goes
                                         // on to the next id.
                                         try {
                                             //更新模型创建者，使之指向新的数据容器。
                                             updateModelCreaters(cloneContainer,
                                                     dataEngine.getResult(queryId).getGroupModel(), oriNew_Hash);

                                             //获取formulaqueue
                                             JQuery query = dataEngine.getQuery(queryId);
                                             if (query instanceof
                                                 JGroupQuery) {
                                                 fq = ( (JGroupQuery)
                                                       query).getFormulaQueue();
                                             } else if (query instanceof
                                                     JHDSQuery) {
                                                 fq = ( (JHDSQuery)
                                                       query).getFormulaQueue();
                                             }
                                         } catch (Exception dsE) {
                                             if (JRLog.isError(2)) {
                                                 JRLog.error(2, "Get DSException for dataContainer [" + t_conName + "], queryId = " + queryId, dsE); //$NON-NLS-1$
                                             }
                                         }

                                         //将formulaqueue中的模板节点元素更新为新的容器的模板节点元素。
                                         if (fq != null) {
                                             remapHashtableKeys(cloneContainer,
                                                     fq.getSectionQueue(),
                                                     oriNew_Hash);
                                         }
                                     }
                                 }
                             }
                         }
                 }
             }
     }
     /**
          * @category private method
          * 更新数据模型中的模型创建者，使之指向新的数据容器。
          *
          * @param cloneContainer JetObject
          * @param model GroupModel
          * @param oriNew_Hash Hashtable
          */
         private void updateModelCreaters(JetObject cloneContainer,
                 GroupModel model, Hashtable oriNew_Hash) {
             JetObject ori_con = null;
             Object m_con = null;
             GroupModel begin = model;
             // Walks the model chain through nextToMe() until it reaches null. Only creators that
             // are JetObject instances are replaced; all others keep their value.
             while (begin != null) {
                 m_con = begin.getModelCreater();
                 if (m_con instanceof JetObject) {
                     ori_con = (JetObject) m_con;
                     String instName = ori_con == null ? null : ori_con.getInstName();
                     begin.setModelCreater(remapContainer(cloneContainer,
                             instName, oriNew_Hash));
                 }
                 begin = begin.nextToMe();
             }
         }

         /**
          * @category private method
          * 将哈希表的键重新映射为新容器中的对应对象，映射不到的键被移除。
          * @param cloneContainer
          * @param h
          * @param oriNew_Hash
          */
         private   void remapHashtableKeys(JetObject cloneContainer,
                 Hashtable h, Hashtable oriNew_Hash) {
             // The table is rebuilt in place rather than replaced, so every holder of the same
             // Hashtable object sees the new keys; a FormulaQueue's section queue is one such
             // holder. Keys must be JetObject instances, and values are kept unchanged. If two old
             // keys remap to the same object, only one of their values remains.
             if (h != null) {
                 Hashtable new_h = new Hashtable();
                 Object value = null;

                 JetObject o_section = null;
                 Object n_section = null;
                 for (Enumeration enumer = h.keys(); enumer.hasMoreElements(); ) {
                     Object o_key = enumer.nextElement();
                     value = h.get(o_key);
                     o_section = (JetObject) o_key;
                     n_section = remapContainer(cloneContainer,
                             o_section.getInstName(), oriNew_Hash);
                     // A key that cannot be remapped is dropped from the table.
                     if (n_section != null) {
                         new_h.put(n_section, value);
                     }
                 }
                 // Collecting into new_h first means h is not changed while its keys are being
                 // enumerated.
                 h.clear();

                 for (Enumeration enumer = new_h.keys(); enumer.hasMoreElements(); ) {
                     Object o_key = enumer.nextElement();
                     h.put(o_key, new_h.get(o_key));
                 }
             }
         }
}
