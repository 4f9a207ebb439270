/*
 * Drives one report run. It builds a JCommunicator and a StreamEngine, prepares per-container
 * query information (formulas, filters and cache flags) from the view center, and then loads data
 * through the group tree accessor, either on the calling thread or on a new data thread that also
 * starts the stream engine. Callers start or restart a run under lock and then block in
 * waitFinished until the engine stops, fails, or hands off to the stream engine and endWork has
 * set the end flag. Group lookups narrow an inheriting container's data to the current group of
 * the engine that drives the enclosing section or table. Sub-report engines run the same code with
 * many steps skipped, and filters and parameters follow the set engine's type: 1 uses the sub-link
 * settings, 2 the detail settings. Buffers are freed per container, and their peak sizes are
 * recorded for the runtime report that processRuntimeBufferInfoForMainEngine assembles.
 */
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
import java.util.List;
import jet.JRStopEngineException;
import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JRawDataQuery;
import jet.datastream.Communicator;
import jet.exception.InvalidParameterException;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemVariable;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.util.ReportTools;
import jet.util.NLSBundleInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.MappingFieldContainer;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.util.HashVector;
import jet.util.IntVector;
import java.sql.Time;
import java.util.Date;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.rptservice.util.ReportViewRuntimeInfo;
import java.util.Map;
import jet.connect.DbColDesc;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.util.DbValueComparer;
import guitools.toolkit.Unit;
import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptSubLink;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.engine.UQueryEngine;
import jet.util.EngineExecuter;
import jet.util.JURL;
import toolkit.db.gui.ConnectionsBroker;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import java.util.Set;
import jet.rptservice.util.ActionRelationInfo;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;

/**
 * Represents a report engine working on a JetRptReport together with
 * the stream engine, which generates the resulting document.
  */
public class JReportEngine extends JEngineInitializer implements ReportEngine , Runnable , EngineInfo , tokenChecker {
	// set when endWork() has finished
	private boolean endFlag =false;
    /**
     * Template of the current run as last set by updateRptTemplate; when a different template
     * object arrives, group query containers are remapped onto it.
     */
    private  JetRptReport runReport  = null;
    /**
     * LAYOUT and MAINRPT both equal 1, GROUP and SUBRPT both equal 16 (1<<4), and DATAOBJ equals
     * 256 (1<<8), so the values can be combined as bit flags.
     */
    public static final int LAYOUT  = 1;
    public static final int GROUP   = 1<<4;
    public static final int MAINRPT = 1;
    public static final int SUBRPT  = 1<<4;
    public static final int DATAOBJ = 1<<8;

    /**
     * Replaced by start and restart. A main engine clears the memory of the previous instance
     * first. Also stopped by stop and stopLayoutOnly, and cleared by clearMem of a main engine.
     */
    public StreamEngine streamEngine;
    /**
     * Output channel of the run. It is replaced under commLock in start, reused in place by
     * restart, marked finished at the end of waitFinished and cleared by clearMem of a main
     * engine.
     */
    public JCommunicator communicator;
    /**
     * Error listeners. The list is created on first add with capacity 3 and set back to null when
     * the last listener is removed, so every reader has to check for null.
     */
    protected Vector listeners;

    protected Hashtable htLocalRawDataQuerys = new Hashtable(); //$NON-NLS-1$
    /**
     * Record cursor moved by peekFirstRecord and replaced by setCurrentRecord. runReport resets it
     * to null, so peekFirstRecord needs a record set through setCurrentRecord first.
     */
    protected JRecord currentRecord;
    /**
     * Group this engine is positioned on. Other engines read it through the communicator's engine
     * index to narrow inherited data to matching groups.
     */
    protected Group currentGroup;
    int datasetHds = 0;
    /**
     * the group engine thread.
     */
    protected Thread groupEngine;

    /**
     * Data threads started by runReport in multi-thread mode. They are kept so getAllThreads and
     * getReportEngineInfo can report them; entries are added here and never removed.
     */
    protected ArrayList threadGroup;
    int datasetUnknown;
    Locale locale;
    String encoding;
    TimeZone timeZone;
    String clientName;
    /**
     * Created by the constructors only for a multi-thread engine (the two-argument constructor
     * always creates it). setPriority touches it only in multi-thread mode, and clearMem destroys
     * it once no thread in it is active.
     */
    ThreadGroup reportThreadGroup;
    PageACL pageACL;
    /**
     * Handed to the stream engine by run, but only when skipStreamToken is false; setToken stores
     * its argument in cpuToken, not here.
     */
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


    /**
     * initSubLinkFilters copies this into afterRun, which is the field the type-1 filter logic
     * actually reads during a run.
     */
    private LinkInfo linkInfo = null; //保存运行期的联接信息

    private JSubLinkContainer subLinkContainer = null; //运行期当前的子报表容器组
    private MasterDetailInfo masterDetailInfo = null; //保持主-从关系的信息类
    private JDetailContainer detailContainer = null; //运行期详细报表容器

    /**
     * Rebuilt by each runReport from the parameters of that moment, after they have been refreshed
     * from the link or detail settings.
     */
    protected SubLinkProcessor subLinkProcessor = null; //子报表操作处理引擎
    /**
     * Created once in prepareRun with the parameters of that time and reused across runs. Query
     * id, group tree and buffer calls go through it, so most of them require prepareRun to have
     * run first.
     */
    protected GTAccessor gtAccessor = null;
    /**
     * Created lazily by prepareQuery for the first cube-able container. runReport initialises it,
     * a sub engine also submits it there, and submit, stop, clear and clearMem use it when
     * present.
     */
    protected CubeCursorAccessor cursorAccessor = null; //for creaet cube cursor

    /**
     * Given to every new or reused communicator by setCommunicatorInfo.
     */
    private JFieldValueNLSManager fieldNLSManager = null; //处理多语言环境下的字段值

    /**
     * Serializes start, restart, initRun, preinitEngine, clear and clearMem, so one run cannot be
     * set up while another is being cleared.
     */
    protected final Object lock = new Object();
    /**
     * Set to false for good by clearMem. Afterwards start, restart, initRun and preinitEngine
     * return without doing any work, and a second clearMem does nothing.
     */
    protected boolean canUsed = true;

    public JReportEngine() {
    }

    public JReportEngine(String initialWorkingPath, String javaFlagPath) throws ReadFailureException,
    UniverseFileException {
    }

    /**
     * Unlike the other constructors it always creates the report thread group, even though it
     * traces the inherited singleThread value.
     */
    public JReportEngine(JetUUniverse root, JetRptReportPanel rep) {
        super(root, (JetRptReport) rep);
        String strClassName = name();
        if (JRLog.isTrace(5)) {
            Object[] args = new Object[] {
                strClassName, new Boolean(singleThread)};
            JRLog.trace(5, 5225014, args);
        }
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
        // A single-thread engine never starts a data thread, so it gets no thread group;
        // setPriority checks singleThread and clearMem checks for null before using it.
        if (!isSingleThread) {
            reportThreadGroup = new ThreadGroup("report thread group");
        }
    }

    /**
     * Same as the three-argument constructor, but a non-null CPU token is registered first, which
     * turns on the token checks in preinitEngine.
     */
    public JReportEngine(JetUUniverse univ, JetRptReportPanel rep, boolean isSingleThread,
                         CPUToken token) {
        super(univ, (JetRptReport) rep, isSingleThread);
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

    /**
     * Stored only. getLocale reads the report set engine's locale, not this field, so the
     * communicator always receives the set engine's value.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * 返回报表集引擎的locale对象。
     * @category gets
     * @return Locale
     */
    public Locale getLocale() {
        return getRptSetEngine().getLocale();
    }

    /**
     * 设置用户客户端所用的编码。
     * @category sets
     * @param encoding String
     */
    public void setEncoding(String encoding) {
        // Stored only. getEncoding asks the report set engine instead of returning this field.
        this.encoding = encoding;
    }

    public String getEncoding() {
        return getRptSetEngine().getEncoding();
    }

    /**
     * 设置用户客户端的时区。
     * @category sets
     * @param timeZone TimeZone
     */
    public void setTimeZone(TimeZone timeZone) {
        // Stored only. getTimeZone asks the report set engine instead of returning this field.
        this.timeZone = timeZone;
    }

    public TimeZone getTimeZone() {
        return getRptSetEngine().getTimeZone();
    }

    /**
     * Passed to every JURL built by beforeRun and createJURL, so the before- and after-run URLs
     * know the client.
     */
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
        // In single-thread mode the thread group may not exist, so the priority cap is ignored
        // there.
        if (!singleThread) {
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
        // Collects every JetRptDataContainer below the report. Only section objects and new tables
        // carry a security flag; other container kinds are skipped, and the first secured one ends
        // the search.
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
        // The list is created on first use with room for three. Duplicates are ignored by the
        // contains check.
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
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
        // Any removal clears every listener from the current stream engine, not only the removed
        // one; a stream engine gets the list again only when start or restart creates it.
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

    /**
     * Delegates to the view center, so it needs rptViewCenter. setCommunicatorInfo passes this
     * value to each communicator.
     */
    public RuntimeInfo getRuntimeInfo() {
        return rptViewCenter.getRuntimeInfo();
    }

    /**
     * Replaced by setRuntimeDataSourceInfo. A main engine's runReport passes its reportTree table
     * to each sub-report engine this way, so they all hold the same table.
     */
    private Hashtable runtimeDataSourceInfo = new Hashtable();
    public void setRuntimeDataSourceInfo(Hashtable ht_dsInfo) {
        this.runtimeDataSourceInfo = ht_dsInfo;
    }
    public Hashtable getRuntimeDataSourceInfo() {
        return this.runtimeDataSourceInfo;
    }

    /**
     * volatile because setThreadPriority may run on a different thread than the one that later
     * starts the data thread and stream engine and reads this value.
     */
    volatile int threadPriority = Thread.NORM_PRIORITY;
    public void setThreadPriority(int priority) {
        this.threadPriority = priority;
        // Only a data thread that is still running is changed now; start and restart apply the
        // stored value to the threads they create.
        if ((groupEngine != null) && groupEngine.isAlive()) {
            try {
                // Thread.setPriority throws IllegalArgumentException for a value outside
                // MIN_PRIORITY..MAX_PRIORITY and may throw SecurityException. The failure is
                // logged and the stream engine is still updated.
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
    /**
     * Monitor for errorFlag, streamFlag, endFlag and the inherited isStopping. Every setter calls
     * notifyAll so waitFinished rechecks its loop conditions.
     */
    protected final Object waitFinishLock = new Object();
    /**
     * Set by run right before the stream engine is started. It tells waitFinished to wait on the
     * stream engine and endWork as well.
     */
    private volatile boolean streamFlag = false;
    private volatile boolean errorFlag = false; //used to judge whether the error/warning occurs or not
    /**
     * Guards creating the communicator in start against waitFinished marking the current one
     * finished at the same moment.
     */
    protected final Object commLock = new Object();
    Hashtable cursorTable;
    /**
     * Resets the error, stream and end flags. The stop flag keeps its value, so waitFinished()
     * waits again for endWork() of the new run.
     */
    public void initEngineFlag() {
        synchronized (waitFinishLock) {
            errorFlag = false;
            streamFlag = false;
            endFlag = false;
            if (JRLog.isTrace(5)) {
                String str = this.name();
                JRLog.trace(5,
                            str +
                            " initEngineFlag() In JReportEngine!!!, errorflag is " + errorFlag + //$NON-NLS-1$
                            ", tostreamflag is " + streamFlag); //$NON-NLS-1$
            }
            // Waiters woken here find the error, stream and end flags false, so they wait again
            // unless the engine is stopping.
            waitFinishLock.notifyAll();
        }
    }
    /**
     * Called from the catch blocks of start, restart, runReport and run. It wakes waitFinished,
     * which then returns without waiting for the stream engine or endWork.
     */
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
    /**
     * Only run calls this, just before starting the stream engine, so the hand-off is visible
     * before the stream engine can finish.
     */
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
            // isStopping is inherited. Setting it under this lock makes waitFinished leave its
            // first wait loop at once.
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
     * Blocks in two phases. First until stop, error or the hand-off to the stream engine; then,
     * only after a hand-off, until the stream engine finishes and endWork has set endFlag. Last,
     * the communicator present at that time is marked finished.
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
                // A loop rather than a single wait, because notifications also arrive for flags
                // that do not end the wait, and wait can wake spuriously.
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
            // After a stop or an error neither the stream engine nor endWork is awaited.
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
                // The stream engine can finish before endWork has run, so endFlag is awaited
                // separately; endWork sets it in a finally block, so it is always set eventually
                // once endWork is called.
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
                // Checked under commLock so start cannot swap the communicator between the null
                // test and setFinish.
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
            // An interrupt ends the wait early; the communicator is then not marked finished by
            // this call.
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
        // Non-blocking counterpart of waitFinished: true on stop or error, the stream engine and
        // endWork state after a hand-off, and false before the hand-off.
        long elapsedTime = 0L;
        String str = ""; //$NON-NLS-1$
        if (JRLog.isTrace(5)) {
            elapsedTime = System.currentTimeMillis();
            str = this.name();
            JRLog.trace(5,
                        str + " isEngineFinished In JReportEngine!!! Begin at:" + new Timestamp(elapsedTime)); //$NON-NLS-1$
        }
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
        // Reached before run has handed off to the stream engine, or when there is no stream
        // engine.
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
        // Containers are remapped only when the template object itself changes; the comparison is
        // by identity, so passing the same template again costs nothing.
        boolean bReset = false;
        if (this.rptReport != rptReport) {
            this.rptReport = rptReport;
            bReset = true;
        }
        if (bReset) {
            remapContainers();
        }

        bReset = false;
        // runReport is tracked separately from rptReport, so group queries are remapped too when
        // it differs, even if rptReport was already the same object.
        if (this.runReport != rptReport) {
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
         // Without a view center only sub reports, the container table and chart summaries are
         // remapped.
         if (rptViewCenter != null) {
             String[] con_names = rptViewCenter.getAllDataContainerNames();

             // Per-container cache from instance name to the object found in the new template. It
             // is cleared for each container so lookups made under one container never return
             // objects found under another.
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
                 // The container is found by instance name in the whole new template. A null
                 // original or an unknown name gives null, and that null is stored in the info.
                 JetRptDataContainer n_container = (JetRptDataContainer) remapContainer(rptReport, t_instName, oriNew_Hash);
                 info.setContainer(n_container);

                 JetRptDataContainer ori_parentCon = info.getParentContainer();
                 t_instName = (ori_parentCon == null) ? null : ori_parentCon.getInstName();
                 info.setParentContainer((JetRptDataContainer) remapContainer(rptReport, t_instName, oriNew_Hash));

                 //--------------------------------
                 Hashtable formulaToSection = info.getFormulaToSection();
                 Object n_con = null;
                 Hashtable new_fts = new Hashtable();
                 // Section values are searched only inside the new container, not the whole
                 // report, so a section outside it is left out of the new table.
                 for (Enumeration enumer = formulaToSection.keys(); enumer.hasMoreElements(); ) {
                     Object key = enumer.nextElement();
                     Object ori_Con = formulaToSection.get(key);
                     // Vector values are rewritten in place, element by element, and the same
                     // Vector object stays the value; null elements are kept as they are.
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
                         n_con = remapContainer(n_container,
                                 ( (JetObject) ori_Con).getInstName(), oriNew_Hash);
                     }
                     // Entries whose section could not be found are left out of the rebuilt
                     // formula-to-section table.
                     if (n_con != null) {
                         new_fts.put(key, n_con);
                     }
                     info.formulaToSection = new_fts;
                 }

                 //for sectionQueue FormulaQueue
                 FormulaQueue fq = rptViewCenter.getFormulaQueue(con_name);
                 // The formula queue's section queue, the content-field queue and the
                 // field-to-formula table are keyed by template objects, so their keys must be
                 // moved to the new template too.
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
         // Each sub report entry is replaced by the object with the same instance name in the new
         // template, or by null if the template has none.
         for (int i = 0; i < vecSubReports.size(); i++) {
             JetObject o = (JetObject)vecSubReports.elementAt(i);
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
         // Only containers whose queries the group tree accessor reuses are touched. Each
         // container name maps to a list of Integer query ids.
         if (gtAccessor != null) {
                 HashMap reUsedContainer = gtAccessor.getreUsedQueryIds();
                 if (reUsedContainer != null) {
                     String[] conNames = (String[]) reUsedContainer.keySet().toArray(new String[0]);

                         FormulaQueue fq = null; //used for remap sectionQueue
                         JetObject cloneContainer = null;
                         Hashtable oriNew_Hash = new Hashtable();

                         for (int i = 0; i < conNames.length; i++) {
                             oriNew_Hash.clear();
                             String t_conName = conNames[i];

                             //获本组式报表在新模板中的组式报表容器。
                             cloneContainer = remapContainer(rptReport, t_conName,
                                     oriNew_Hash);

                             // A container that cannot be found in the new template keeps its old
                             // model creators and section keys.
                             if (cloneContainer != null) {
                                 ArrayList pk_list = (ArrayList)
                                         reUsedContainer.get(t_conName);

                                 if (pk_list != null) {
                                     for (int j = 0; j < pk_list.size(); j++) {
                                         int queryId = ( (Integer) pk_list.
                                                        get(j)).
                                                 intValue();
                                         // The result's group model creators and, below, the
                                         // formula queue's section keys are moved to the objects
                                         // of the container in the new template.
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
             // Walks the model chain through nextToMe. Creators that are not template objects stay
             // unchanged, and a creator not found under the new container becomes null.
             GroupModel begin = model;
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
             // Builds the new table first and then refills the original, so owners that keep a
             // reference to h see the change. Keys not found under cloneContainer are dropped;
             // values are kept as they are. Every key must be a JetObject, otherwise the cast
             // throws ClassCastException.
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
                     if (n_section != null) {
                         new_h.put(n_section, value);
                     }
                 }
                 // Clearing and refilling keeps the same Hashtable object instead of swapping in a
                 // new one.
                 h.clear();

                 for (Enumeration enumer = new_h.keys(); enumer.hasMoreElements(); ) {
                     Object o_key = enumer.nextElement();
                     h.put(o_key, new_h.get(o_key));
                 }
             }
         }

         /**
          * The object of the given instance name in the tree under root (root itself included),
          * found once a name through the given cache, which may be null.
          */
         private JetObject remapContainer(JetObject root, String instName, Hashtable oriNew_Hash) {
             if (root == null || instName == null)
                 return null;
             // A cached hit skips the tree walk. Misses are not cached, so an absent name is
             // searched again on every call.
             if (oriNew_Hash != null && oriNew_Hash.get(instName) != null)
                 return (JetObject) oriNew_Hash.get(instName);
             JetObject found = findByInstName(root, instName);
             if (found != null && oriNew_Hash != null)
                 oriNew_Hash.put(instName, found);
             return found;
         }

         /**
          * Depth-first search in child order: the node itself is tested first, then each child
          * subtree. With duplicate instance names the first match in that order wins, and children
          * that are not JetObjects are skipped.
          */
         private static JetObject findByInstName(JetObject o, String instName) {
             if (instName.equals(o.getInstName()))
                 return o;
             if (o instanceof jet.controls.JetContainable) {
                 Vector children = ((jet.controls.JetContainable) o).getChildren();
                 for (int i = 0; children != null && i < children.size(); i++) {
                     Object c = children.elementAt(i);
                     JetObject found = c instanceof JetObject ? findByInstName((JetObject) c, instName) : null;
                     if (found != null)
                         return found;
                 }
             }
             return null;
         }


	long runTime = 0L;

	/** finished listeners **/
	Vector finishedListeners;
	/** refresh listeners **/
	Vector refreshListeners;

	/**
	 * Passed to the communicator by setCommunicatorInfo only on a rerun.
	 */
	Hashtable subReportMappings;
	/** the Delegate of JSubLinkContainer **/
	private JSubLinkContainer linkContainer = null;
	/** the Delegate of MasterDetailInfo **/
	private MasterDetailInfo detailInfo = null;
	
	/**
	 * When true, every communicator set up by setCommunicatorInfo is marked as a link
	 * communicator.
	 */
	private boolean isLinked = false;

    /**
     * Cleared at the start of every main-engine runReport and handed to each sub-report engine as
     * its runtime data source info, so all engines of one run share this table.
     */
    private Hashtable reportTree = new Hashtable();

	/**
	 * Reset together with containerChecked at the start of every main-engine start; sub engines
	 * keep their values.
	 */
	boolean checkDAG = false;

	private boolean containerChecked = false;

	/** the report template of the current run **/
	private JetRptReport rptReport_Run = null;
	
	
	/**
     * Looks for the specified JetObject by name. First looks in the
     * cache, then in the specified object, object may be null. If the
     * object is not found there, the object is looked in report, panels
     * and components.
     *
     * @param owner an object that should contain this object
     * @param name a name of the object should be found
     */
    private JetObject findObject(JetObject owner, String name, Hashtable cache)
    {
        JetObject result = null;
        if(name == null)
            return result;

        // Lookup order is cache, then owner, then the whole report. Only found objects are cached;
        // a failure is logged at error level 3 and returns null.
        if(cache != null)
            result = (JetObject)cache.get(name);
        if(result == null)
        {
            if(owner != null)
                result = owner.nameToObject(name);

            if(result == null)
                result = rptReport.nameToObject(name);
            if(result == null)
            {
                if(JRLog.isError(3)){
                   JRLog.error(3,name+"Can not find object {"+name+"} in the JetObject {"+owner+"}.");
                }
            }
            else
            {
                if(cache != null)
                    cache.put(name, result);
            }
        }
        return result;
    }

    /**
     * Private per-engine copy of the set engine's parameters, made by copyParamsBuffer. Until it
     * exists, getParameters returns the shared buffer itself.
     */
    Hashtable paramsCopy;
    
    @Override
    public Hashtable getParameters() {
    	// Without a copy, callers change the shared buffer directly, as prepareContainerFields
    	// does when it adds parsed parameters.
    	if (paramsCopy == null)
    		return this.getRptSetEngine().getParamsBuffer();
    	
    	return paramsCopy;
    }
    
    /**
     * Copies each ParamDesc and clones its value, so later changes through this engine do not
     * reach the set engine's buffer. Keys must be Strings. A multi-value parameter holds an
     * fArray, a single one a DbValue.
     */
    private void copyParamsBuffer(){   	
    	if (paramsCopy == null) {
    		paramsCopy = new Hashtable();    		
    	} else {
    		paramsCopy.clear();
    	}
    	 Hashtable params = this.getRptSetEngine().getParamsBuffer();
    	 Enumeration enumeration = params.keys();
    	 while (enumeration.hasMoreElements()) {
    		 String _key = (String)enumeration.nextElement();    		 
    		 ParamDesc _param = (ParamDesc)params.get(_key);
    		 ParamDesc _new = (ParamDesc)_param.clone();    		 
    		 try {
 				DbValue v = _param.getValue();
 				if(v != null)
 				{
 					// The value is cloned by its kind. If setValue rejects it, the error is logged
 					// and the copied descriptor is still stored.
 					if(_param.isMultipleValue())
 						_new.setValue((fArray)v.clone(), this.getLocale());
 					else
 						_new.setValue((DbValue)v.clone(), this.getLocale());
 				}
 			} catch (InvalidParameterException e) {
 				if(JRLog.isError(3)){
  				   JRLog.error(3, e);
 				}
 			}  			 
    		 paramsCopy.put(_key, _new);
    	 }
    }
 
    
    /**
     * Returns the shared raw data query of the container's data set.
     * @return the shared raw data query, or null if the container has no data set
     */
    public JRawDataQuery getShareRawDataQuery(JetRptDataContainer container){
        // The raw data id is looked up by data set name together with the sub report, which is
        // null for a main engine. Without a data set the result is null.
        JRawDataQuery shareRawDataQuery=null;
        DataSet dataSet=ReportTools.getDataSet(container);
        if (dataSet!=null) {
            String dataSetName=dataSet.getName();
            ReportSetCenter rsc=getReportSetCenter();
            JetRptSubReport subReport=null;
            // get current SubReport
            if (this instanceof JSubReportEngine) {
                subReport=((JSubReportEngine)this).getRptSubReport();
            }
            // get raw data id
            shareRawDataQuery=rsc.getRawDataQuery(rsc.getRawDataId(dataSetName,subReport), subReport);
        }
        return shareRawDataQuery;
    }

    /**
     * @param container
     * @return if container support group query
     */
    public boolean canGetGroupQuery(JetRptDataContainer container) {
    	// Returns the query flag that prepareQuery stored in the container info. False when the
    	// container does not resolve, has no info, or the check fails, which is logged.
    	try {
			JetRptDataContainer dc = checkDataContainer(container);
	        if(dc != null)
	        {
	            ContainerInfo containerInfo = getContainerInfo(dc.getInstName());
	            if(containerInfo != null)
	                return containerInfo.canGetQuery();
	        }
    	} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
        return false;
    }

    /** flag: has params for link report view **/
    private boolean paramsForLinkRptView = false;

    /**
     * @return if has params for link report view
     */
    public boolean hasParamsForLinkRptView()
    {
        return paramsForLinkRptView;
    }

    /**
     * @param paramsForLinkRptView
     */
    public void setParamsForLinkRptView(boolean paramsForLinkRptView)
    {
       this.paramsForLinkRptView = paramsForLinkRptView;
    }
    
    
    /**
     * for sub report. set
     * @param linkInfo
     */
    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    /**
     * for sub report. get
     */
    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    /**
     * for sub report. set
     * @param linkContainer
     */
    public void setLinkContainer(JSubLinkContainer linkContainer) {
        // Gives the link container the data set of the first listed target container that has
        // info; later targets are not considered.
        this.linkContainer = linkContainer;
        if (this.linkContainer != null) {
            List targetCompNames = this.linkContainer.getDataContainerNames();
            if (targetCompNames != null) {
                for (int i = 0; i < targetCompNames.size(); i++) {
                    ContainerInfo containerInfo = getContainerInfo((String)
                            targetCompNames.get(i));
                    // get the first data set
                    if (containerInfo != null) {
                        DataSet dataSet = ReportTools.getDataSet(containerInfo.container);
                        this.linkContainer.setDataSet(dataSet);
                        break;
                    }
                }
            }
        }
    }

    /**
     * for sub report. set
     * @param detailInfo
     */
    public void setDetailInfo(MasterDetailInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * for sub report. get
     */
    public MasterDetailInfo getDetailInfo() {
        return this.detailInfo;
    }
    /**
     * for sub report. set
     * @param detailContainer
     */
    public void setDetailContainer(JDetailContainer detailContainer) {
        // Needs setDetailInfo to have been called first: without detail info no data set is
        // attached. Only the first target that has container info supplies it.
        this.detailContainer = detailContainer;
        if (detailContainer != null && detailInfo != null) {
            Vector targetCompNames = detailInfo.getTargetCompName();
            if (targetCompNames != null) {
                for (int i = 0; i < targetCompNames.size(); i++) {
                    ContainerInfo containerInfo = getContainerInfo((String)
                            targetCompNames.get(i));
                    // get the first data set;
                    if (containerInfo != null) {
                        DataSet dataSet = ReportTools.getDataSet(containerInfo.container);
                        detailContainer.setDataSet(dataSet);
                        break;
                    }
                }
            }
        }
    }

    public JDataEngine getDataEngine() {
		return dataEngine;
	}

	public void setDataEngine(JDataEngine dataEngine) {
		this.dataEngine = dataEngine;
	}

    /**
     * Prefers the container info's own queue when the container builds a query, and falls back to
     * the view center's queue by instance name. checkDataContainer must return a non-null
     * container here.
     */
    public FormulaQueue getFormulaQueue(JetRptDataContainer container) {
    	FormulaQueue fq = null;
    	try {
    		JetRptDataContainer dc = checkDataContainer(container);
	        ContainerInfo containerInfo = getContainerInfo(dc.getInstName());
	        if(containerInfo != null && canGetGroupQuery(dc))
	        {
	            fq = containerInfo.getFormulaQueue();
	        }
	        if(fq == null && rptViewCenter != null)
	        {
	        	fq = rptViewCenter.getFormulaQueue(dc.getInstName());
	        }
    	} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
        return fq;
    }

    public void setReRun(boolean reRun) {
        this.reRun = reRun;
    }

    public boolean isReRun() {
        return reRun;
    }

    public void setReRunSave(boolean reRunSave) {
        this.reRunSave = reRunSave;
    }

    public boolean isReRunSave() {
        return reRunSave;
    }
    
	public int getFromEncoding() {
		return getRptSetEngine().getConvertFromEncoding();
	}
	
	public int getToEncoding() {
		return getRptSetEngine().getConvertToEncoding(); 
	}
		

    /**
     * set {@link JCommunicator} information to communicator.
     * @param comms
     */
    private void setCommunicatorInfo(Vector comms){
    	// set information to communicator
		communicator.communicators = comms;
		// Requires a communicator; start calls it right after creating one and restart right after
		// clearing one for reuse.
		communicator.reportId = id;
        communicator.startTime = estart;

        Locale l = getLocale();
        communicator.locale = l;
        String enc = getEncoding();
        communicator.encoding = enc;
        TimeZone tz = getTimeZone();
        communicator.timeZone = tz;

        // Registers this engine with the communicator; group lookups later fetch engines back from
        // it by index.
        communicator.addReportEngine(this);
        
        communicator.finishedListeners = finishedListeners;
        communicator.refreshListeners = refreshListeners;
        
        // In pipe mode the communicator tracks dirty state.
        boolean isPipe = isPipe();
        communicator.trackDirty = isPipe;

        int fromEncoding = getFromEncoding();
        int toEncoding = getToEncoding();
        communicator.setFromEncoding(fromEncoding);
        communicator.setToEncoding(toEncoding);
        
        if (isLinked) {
        	// for add flush event listener and linkItem info
        	communicator.setLinkComm();
        }
        
        boolean isFFP = isFFP();
        communicator.setFastPass(isFFP);
        
        // Reads the report's predefined-column setting at the time of the call, so a later
        // template change needs a new call.
        boolean isPreDefinedCol= rptReport.columned.get();
        communicator.setPreDefinedCol(isPreDefinedCol);
        
        // set field value NLS manager
        communicator.setFieldNLSManager(fieldNLSManager);
        
        // set NLS Bundle
        NLSBundleInfo nlsBundle = getRptSetEngine().getNLSBundleInfo();
        communicator.setNlsBundle(nlsBundle);

        // for reRun
         if(isReRun()){
             // Sub report mappings are passed only for a rerun; otherwise the communicator keeps
             // whatever it had.
             communicator.setSubReports(subReportMappings);
         }        
        communicator.setRuntimeInfo(getRuntimeInfo());
        boolean bCachezip = getRptSetEngine().isCacheZip();
        communicator.setCacheZip(bCachezip);
        
        if(JRLog.isTrace(5)){  
            JRLog.trace(5, name() + "\tJReportEngine set info into Communicator...");	            
            JRLog.indent("PrintSetInforIntoCommunicator");           	            
            JRLog.trace(5, "\t\treportEngine = " + this);
            JRLog.trace(5, "\t\tcommunicator = " + communicator); 
            JRLog.trace(5, "\t\tid = " + id);             
            JRLog.trace(5, "\t\tvAllocatedComms = " + comms);
            JRLog.trace(5, "\t\tlocale = " + l);
            JRLog.trace(5, "\t\tencoding = " + enc);
            JRLog.trace(5, "\t\ttimezone = " + tz);           
            JRLog.trace(5, "\t\tfinished = " + finishedListeners);
            JRLog.trace(5, "\t\trefresh = " + refreshListeners);            
            JRLog.trace(5, "\t\tisPipe = " + isPipe);            
            JRLog.trace(5, "\t\tfromEncoding = " + fromEncoding);            
            JRLog.trace(5, "\t\ttoEncoding = " + toEncoding);            
            JRLog.trace(5, "\t\tisLinked = " + isLinked);            
            JRLog.trace(5, "\t\tisFFP = " + isFFP);            
            JRLog.trace(5, "\t\tisPreDefinedCol = " + isPreDefinedCol);          
            JRLog.trace(5, "\t\tfieldNLSManager = " + fieldNLSManager);            
            JRLog.trace(5, "\t\tNlsBundle = " + nlsBundle);                        
            JRLog.trace(5, "\t\tisHighPrecision = " + getRuntimeInfo().isHighPrecision());
            JRLog.trace(5, "\t\tbCachezip = " + bCachezip);  
           	JRLog.deIndent("PrintSetInforIntoCommunicator");
        }
    }

	/**
	 * before realize report, create {@link JCommunicator} object for output data.
	 */
    @Override
    public void start()
	{
		try
		{
			synchronized(lock)
			{
				if(JRLog.isTrace(4)){
					long startTime = System.currentTimeMillis();
		            JRLog.trace(4,name() + " start In JReportEngine!!! Begin at:"+
	            			new Timestamp(startTime));
			    }
				
				// Only a main engine resets the DAG and container check flags; a sub engine keeps
				// them across starts.
				if (!(this instanceof JSubReportEngine)) {
					checkDAG = false;
					containerChecked = false;
				}
				
				// An engine whose memory was cleared is never started again.
				if (!canUsed)
					return;
				if(this.isStopping()){
	                if(JRLog.isError(2)){
	                   JRLog.error(2, new JRStopEngineException());
	                }
					return;
				}
				// reset main report engine restart flag
			    if (!(this instanceof JSubReportEngine)){
			        // A fresh start is never a restart for a main engine; runReport passes the
			        // flag on to the sub engines.
			        bRestart = false;
			    }
			    if(JRLog.isTrace(4)){
			        startRun = System.currentTimeMillis();
			    }
				// For type 1 outside DHTML, the old communicator's pool of allocated communicators
				// is carried over and the old communicator is dropped without clearMem.
				Vector comms=null;
				if(!isDHTML() && communicator!=null && getType() == 1){					
					// Gets allocated comm instances
					comms = communicator.communicators;
					communicator=null;
				}

				// close the previous communicator of a main report
				if(communicator!=null && !(this instanceof JSubReportEngine)){
				    if(JRLog.isTrace(5)){
				        long clearTime = System.currentTimeMillis();
                        JRLog.trace(5,name() + " call communicator.clearMem()!!! Begin at:"+
                                new Timestamp(clearTime)+", communicator is: "+communicator);				        
				    }
					// clearMem runs on the previous communicator only for a main engine; a sub
					// engine's previous communicator is just replaced below.
					communicator.clearMem();
					communicator=null;
				}
				// Checked again under commLock, so a stop that arrived during the clean-up
				// prevents creating a communicator at all.
				synchronized(commLock){
					if(this.isStopping()){
		                if(JRLog.isError(2)){
		                   JRLog.error(2, new JRStopEngineException());
		                }
						return;
					}
					communicator = new JCommunicator();                    
	                if(JRLog.isTrace(5)){
	                    long newTime = System.currentTimeMillis();
	                    JRLog.trace(5,name() + " new communicator()!!! at:"+
	                            new Timestamp(newTime)+", communicator is: "+communicator);
	                }
				}

				// Must follow the creation of the communicator. It fills it with locale, encoding,
				// listeners and the other run settings.
				setCommunicatorInfo(comms);
				
				// close the previous stream engine of a main report
				if(streamEngine != null && !(this instanceof JSubReportEngine)){
		            if(JRLog.isTrace(5)){
	                    long closingStreamEngineTime = System.currentTimeMillis();
	                    JRLog.trace(5,name()+" call streamEngine.clearMem()!!! Begin at:"+
	                            new Timestamp(closingStreamEngineTime)+", streamEngine is: "+streamEngine);
	                }					
					// The previous stream engine is cleared only for a main engine.
					streamEngine.clearMem();
					streamEngine=null;
				}

				// create stream engine
				JReportEngineListener engineListener = new JReportEngineListener(this);
				// The new stream engine uses the communicator just created. Its priority and
				// listeners are set before runReport can start it.
				streamEngine = new StreamEngine(communicator, this, engineListener);
				if(JRLog.isTrace(5)){
	                long newStreamTime = System.currentTimeMillis();
	                JRLog.trace(5,name() + " new streamEngine()!!! at:"+
	                        new Timestamp(newStreamTime)+", streamEngine is: "+streamEngine);
	            }
				streamEngine.setThreadPriority(threadPriority);
				if(JRLog.isTrace(5)){
	                JRLog.trace(5,name() + "\tJReportEngine set thread priority to streamEngine: "+threadPriority);
	            }
				streamEngine.setListeners(listeners);

				// Prepares the queries and runs the data phase, on a new thread or on this one in
				// single-thread mode; the data phase in turn starts the stream engine.
				runReport(true);


				if(JRLog.isTrace(4)){
				    long endTime = System.currentTimeMillis();
					String name = name();
		            JRLog.trace(4, 5225006,
		            		new Object[] {
		            		          name,
		            		          new Long(endTime - startRun).toString()
		            		      });
		        }				
			}
			
		}catch(Throwable ee)
		{
			// Any failure sets the error flag so waitFinished returns, and is reported to every
			// listener on the calling thread.
			this.setErrorFlag();
            if(JRLog.isError(1)){
               JRLog.error(1,ee);
            }
            if(listeners!=null){
                int size=listeners.size();
                for(int i=0;i<size;i++){
            		((EngineErrorListener)(listeners.elementAt(i))).noteError(Thread.currentThread(), ee, 1, "Failed to run report!");
            	}
            }
		}
	}
  	
	
	/**
		 * marked is a restart
		 */
		protected boolean bRestart = false;
		
		/**
		 * set if is a restart
		 * @param b
		 */
		public void setRestart(boolean b){
			bRestart = b;
		}

		public boolean isRestart(){
			return bRestart;
		}
		
		/**
		 * Runs the report again, reusing the current communicator.
		 */
		public void restart() {
			// Unlike start, keeps the communicator: it is cleared for reuse, refilled and prepared
			// for reuse before a new stream engine is built. This assumes start has already
			// created a communicator.
			try {				
				synchronized (lock) {
					long startTime = 0;
	                if(JRLog.isTrace(4)){
	                    startTime = System.currentTimeMillis();
	                    JRLog.trace(4,name() + " restart In JReportEngine!!! Begin at:"+
	                            new Timestamp(startTime));
	                }					
					if (!canUsed)
						return;
					if(this.isStopping()){
		                if(JRLog.isError(2)){
		                   JRLog.error(2, new JRStopEngineException());
		                }						
						return;
					}
					// Set before runReport so a main engine passes it on to every sub-report
					// engine.
					bRestart = true;
					Vector comms=null;
					// Here type 2 keeps the allocated communicators, whereas start keeps them for
					// type 1.
					if (communicator!=null && getType() == 2) {
						comms = communicator.communicators;
					}

					if (JRLog.isTrace(5)) {
						long clearTime = System.currentTimeMillis();
						JRLog.trace(5,name() + " call communicator.clearForReusing()!!! Begin at:"
								+ new Timestamp(clearTime) + ", communicator is: " + communicator);
					}					
					// The previous stream engine is not cleared here, only replaced below.
					communicator.clearForReusing();

					// set information to communicator
					setCommunicatorInfo(comms);

					// for group info
					communicator.prepareForReusing();

					// create stream engine
					JReportEngineListener engineListener = new JReportEngineListener(this);
					streamEngine = new StreamEngine(communicator, this, engineListener);
					if(JRLog.isTrace(5)){
		                long newStreamTime = System.currentTimeMillis();
		                JRLog.trace(5,name() + " new streamEngine()!!! at:"+
		                        new Timestamp(newStreamTime)+", streamEngine is: "+streamEngine);
		            }
					
					streamEngine.setThreadPriority(threadPriority);
					if(JRLog.isTrace(5)){
		                JRLog.trace(5,name() + "\tJReportEngine set thread priority to streamEngine: "+threadPriority);
		            }					
					streamEngine.setListeners(listeners);

					runReport(true);
					if(JRLog.isTrace(4)){
					    long endTime = System.currentTimeMillis();
					    String name = name();
					    JRLog.trace(4, name + ", restart [ELAPSED]: " + new Long(endTime - startTime).toString() + " ms");
		            }
				}// end sync
			} catch (Throwable ee) {
				this.setErrorFlag();
	            if(JRLog.isError(1)){
	               JRLog.error(1,ee);
	            }				
				if(listeners!=null){
				int size=listeners.size();
				for(int i=0;i<size;i++){
					((EngineErrorListener)(listeners.elementAt(i))).noteError(Thread.currentThread(), ee, 1, "Failed to run report!");
				}
			}
			}
		}
	
		
		/**
		 * Sets the report to run and restarts it with level 16.
		 * @param paramsBuffer
		 * @param rpt the report to run
		 */ 
		public void restart(DbBuffer paramsBuffer, JetRptReportPanel rpt) {
			// Replaces the template without remapping any containers, then hands over to
			// restart(paramsBuffer, 16).
			rptReport = (JetRptReport) rpt;
			this.restart(paramsBuffer, 16);
		}
 	
			
		public void restart(DbBuffer paramsBuffer, Group gr, JetRptReportPanel ps)
		{
		}
		
		public void restart(DbBuffer paramsBuffer, int level)
		{
		}
 			
		
		@Override
		public Communicator getCommunicator()
		{
		    return communicator;
		}

		
	/**
	 * Prepares the queries of the report and loads the data, either in the
	 * calling thread or in a new data thread.
	 */
	protected void runReport(boolean isStart) {
		// Order of steps: template snapshot, system variables, prepareRun for a main engine and
		// each sub engine, parameter refresh, sub-link processor, per-container query preparation,
		// cube cursor set-up, then the data phase. Every stop check returns quietly after logging.
		try {
			if(JRLog.isTrace(4)){
			    long startReportTime = System.currentTimeMillis();
                JRLog.trace(4,name() + " runReport In JReportEngine!!! Begin at:"+
                        new Timestamp(startReportTime));
            }			
			
			if(this.isStopping()){
                if(JRLog.isError(2)){
                   JRLog.error(2, new JRStopEngineException());
                }				
				return;
			}
			
			// when run report, set the current report in jre;
			this.rptReport_Run = this.rptReport;		
			if(JRLog.isTrace(5)){
				JRLog.trace(5,name() + " *** the current report template in report enigne when runReport is:  "
						+ "rptReport = " + rptReport + ", rptReport_Run = " + rptReport_Run);
			}			
			
			long startTime = 0;
			// The record cursor and the reference to the previous data thread are dropped; that
			// thread is not stopped here.
			currentRecord = null;
			groupEngine = null;
			// The system variables get the user name and modification date before any formula
			// runs.
			JetRptSystemVariable sv = this.getSystemVariable();
			sv.setUserName(getUserName());
			sv.setModifiedDate(getModifiedDate());
			//******* only run in main report ********
			if(!(this instanceof JSubReportEngine)){
				//clear map
				reportTree.clear();
				//before get subReportEngine array,prepare all subReportEngines
				this.prepareRun();
				// Sub engines share the main engine's reportTree table, are prepared the same way
				// as the main engine, and inherit its restart flag.
				JSubReportEngine[] subReportEngines = rptViewCenter.getAllSubReportEngine();
				int len = subReportEngines == null ? 0 : subReportEngines.length;
				for (int i = 0; i < len; i++) {
					if (subReportEngines[i] != null) {
						subReportEngines[i].setRuntimeDataSourceInfo(reportTree);
						subReportEngines[i].prepareRun();
						subReportEngines[i].setRestart(bRestart);
					}
				}
			}
			
			// for share report
			refreshParamValuesUsingRptFilter();
			
			// Built after the parameter refresh, so it sees the values already taken from the link
			// or detail settings.
			subLinkProcessor = new SubLinkProcessor(this.getParameters());
			if(this.isStopping()){
                if(JRLog.isError(2)){
                   JRLog.error(2, new JRStopEngineException());
                }	                
				return;
			}
	        String[] containerNames = rptViewCenter.getAllDataContainerNames();
	        
	        // Each container is prepared without its descendants, since the view center's list
	        // already holds every data container.
	        for(int i=0; i<containerNames.length; i++){
	            prepareQuery(containerNames[i], false);
	        }
	        
            // for OLAP Sub Report
	        if(cursorAccessor != null){
	            // Only a sub engine submits its cube accessor here; a main engine submits it in
	            // submit, called from endWork.
	            if(this instanceof JSubReportEngine){
	                cursorAccessor.submit();
	            }
	            cursorAccessor.init();     
	        }

			if(this.isStopping()){
                if(JRLog.isError(2)){
                   JRLog.error(2, new JRStopEngineException());
                }				
				return;
			}
			
			// Single-thread mode runs the data phase and starts the stream engine on the caller's
			// thread. Otherwise a new thread, named after the caller plus " databuffer", runs this
			// engine's run method.
			if(singleThread){
				run();
			}
			else{
				groupEngine = new Thread(this, Thread.currentThread().getName()+" databuffer");
				try {
                    groupEngine.setPriority(threadPriority);
                } catch (Throwable e) {
                    if(JRLog.isError(3)){
                        JRLog.error(3,e);
                    }
                }
				if(JRLog.isTrace(5)){
	                JRLog.trace(5,name() + "\tJReportEngine set thread priority to self thread: "+threadPriority);
	            }				
				groupEngine.start();
				if(threadGroup==null){
					threadGroup=new ArrayList();
				}
				// Recorded so getAllThreads and getReportEngineInfo can list it.
				threadGroup.add(groupEngine);
			}
		} catch (Throwable e) {
			// On failure the template level is set to 4 and, for a main engine, the communicator
			// receives the fault, besides the listener notifications.
			this.setErrorFlag();

            if(JRLog.isError(1)){
               JRLog.error(1,e);
            }
			try {
				rptReport.setLevel(4);
			} catch (UserException ue) {
	            if(JRLog.isError(2)){
	               JRLog.error(2,ue);
	            }				
			}
			if(!(this instanceof JSubReportEngine)){
				((JCommunicator) getCommunicator()).fault(e);
			}
			if(listeners!=null){
				int size=listeners.size();
				for(int i=0;i<size;i++){
					((EngineErrorListener)(listeners.elementAt(i))).noteError(Thread.currentThread(), e, 1, "Failed to run report!");
				}
			}

		}
	}


    private JFieldValueNLSManager fieldValueNLSManager = null;
    private boolean javaFormulaContainerBuilt = false;

    // runtime info per data source name
    private Hashtable runtimeDataSourceInfos = new Hashtable();

    private volatile boolean sharedInTemplate = false;

    Vector activeList, dbFieldList;
    Hashtable cubeCursorTable;

    private JetRptReport rptReportRun = null;

    public void stopGroupQueryByRawDataQueryID(int id) {
    }

    public void prepareGroupQuery(JetRptDataContainer container)
            throws JRScheduleException {

    }

    /**
     * Collects the runtime query information (formulas, filters, cache flags)
     * for the given data container and, if requested, for its descendants.
     */
    protected void prepareQuery(String containerInstName, boolean includeAllChildren) throws JRScheduleException {
        // Only containers the view center knows are processed; unknown names are skipped but can
        // still have their descendants prepared.
        if (containerInstName == null) {
            return;
        }
        if (rptViewCenter.containDataContainer(containerInstName)) {
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerInstName);
            if (containerInfo != null) {
                JetRptDataContainer container = containerInfo.getContainer();
                JavaFormulaContainer javaFormulaContainer = null;
                if (this instanceof JSubReportEngine) {
                    // a sub report reuses the formula container only for the same sub link
                    String strSubLinkKey = containerInfo.getStrSubLinkKey();
                    JetRptSubReport rptSubReport = ((JSubReportEngine) this).getRptSubReport();
                    String subReportName = "";
                    if (rptSubReport != null) {
                        subReportName = rptSubReport.getInstName();
                    }
                    // On a different sub link the new key is stored and javaFormulaContainer stays
                    // null, which forces a rebuild below for this sub report.
                    if (subReportName.equals(strSubLinkKey)) {
                        javaFormulaContainer = containerInfo.getJavaFormula();
                    } else {
                        containerInfo.setStrSubLinkKey(subReportName);
                    }
                } else {
                    javaFormulaContainer = containerInfo.getJavaFormula();
                }
                String dataSourceName = containerInfo.getDataSourceName();
                // A formula container is built only when the container has a data source and none
                // can be reused.
                if (dataSourceName != null && javaFormulaContainer == null) {
                    containerInfo.setJavaFormula(buildJavaFormulaContainer(dataSourceName, containerInfo.getQueryName(),
                            containerInfo.getBLName()));
                }
                JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(container);
                // needQuery ends true only when there is a data set, the container has mapped
                // fields, it uses database fields or a formula that is not page level, and, unless
                // the set is HDS, a shared raw data query exists.
                boolean needQuery = false;
                String reason = null;
                if (dataSet != null) {
                    if (containerInfo.mappingFlds != null && containerInfo.mappingFlds.size() > 0) {
                        Hashtable htDbFields = containerInfo.parseEngine.getHtDbFields();
                        if (htDbFields != null && htDbFields.size() > 0) {
                            needQuery = true;
                        }
                        if (!needQuery) {
                            HashVector formulas = null;
                            if (containerInfo.parseEngine.getFormulaContainer() != null) {
                                formulas = containerInfo.parseEngine.getFormulaContainer().getFormulas();
                            }
                            if (formulas != null) {
                                int size = formulas.size();
                                Vector pageLevelFormulaNames = null;
                                FormulaQueue formulaQueue = getFormulaQueue(container);
                                if (formulaQueue != null) {
                                    pageLevelFormulaNames = formulaQueue.getPageLevelFormulaNames();
                                }
                                // any formula that is not page level needs a query
                                for (int i = 0; i < size; i++) {
                                    // The formula table is keyed by its own elements: elementAt(i)
                                    // gives the name and get(name) gives the formula.
                                    JetRptFormula formula = (JetRptFormula) formulas.get(formulas.elementAt(i));
                                    if (pageLevelFormulaNames == null || !pageLevelFormulaNames.contains(formula.getName())) {
                                        needQuery = true;
                                        break;
                                    }
                                }
                            }
                        }
                        // HDS data sets need no shared raw data query; for other sets a missing
                        // one means no query is built.
                        if (needQuery && !(dataSet instanceof JetRptHDSDataSet)) {
                            if (getShareRawDataQuery(container) != null) {
                                needQuery = true;
                            } else {
                                needQuery = false;
                                reason = "The share raw data query is null. ";
                            }
                        }
                    }
                } else {
                    reason = "The dataSet is null. ";
                }
                if (JRLog.isTrace(5) && !needQuery) {
                    if (reason == null) {
                        reason = "There is no mappingFlds in the dataContainer, or only pageLeverFormular/parameters in the component.";
                    }
                    JRLog.trace(5,
                            name() + ", ******* Need not build query for dataContainer [" + containerInstName + "], because : " + reason);
                }
                containerInfo.setGetQuery(needQuery);
                // group results can't be cached when a group parameter is used in a filter
                boolean cacheGroupParams = true;
                // Example: if parameter REGION is used in a report or sub-link filter and is also
                // a group parameter, cacheGroupParams becomes false. Names are compared
                // upper-case.
                Vector filterParamNames = getFilterParamNames(containerInfo);
                if (filterParamNames != null && filterParamNames.size() > 0) {
                    Vector groupParams = containerInfo.getGroupParams();
                    if (groupParams != null) {
                        int size = groupParams.size();
                        for (int i = 0; i < size; i++) {
                            if (filterParamNames.contains(((String) groupParams.elementAt(i)).toUpperCase())) {
                                cacheGroupParams = false;
                                break;
                            }
                        }
                    }
                }
                containerInfo.setCacheGroupP(cacheGroupParams);
                containerInfo.setCacheTempl(canBeSharedInTempl(container));
                if (dataSet != null) {
                    // The parameters used by the data set and its query are stored only when there
                    // are any; canCachedParamValue reads them later.
                    Vector dataSetParams = getCubeCursorParams(dataSet.getName(), dataSet.getDataSourceName(),
                            dataSet.getQueryName());
                    if (!dataSetParams.isEmpty()) {
                        containerInfo.setDataSetP(dataSetParams);
                    }
                }
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            name() + ", runtimeInfo for dataContainer [" + containerInstName + "] : dataInherit = "
                            + ReportTools.isRealDataInherit(container) + ", bGetQuery = " + needQuery
                            + ", canBeSharedInTempl = " + containerInfo.isCacheTempl() + ", cacheGroupP = "
                            + containerInfo.isCacheGroupP() + ", isCubeAble = " + containerInfo.isCubeAble());
                }
                // Cube-able containers get no filters here; they only make sure a cube cursor
                // accessor exists.
                if (!containerInfo.isCubeAble()) {
                    ContainerInfo parentInfo = null;
                    // An inheriting container's filters are combined with those already stored in
                    // its parent container's info.
                    if (ReportTools.isRealDataInherit(container)) {
                        JetRptDataContainer parentContainer = containerInfo.getParentContainer();
                        if (parentContainer != null) {
                            parentInfo = getContainerInfo(parentContainer.getInstName());
                        }
                    }
                    // Non-HDS sets get a record-level filter built as container filter AND drill
                    // filter AND report filter, and each part is also stored by type.
                    if (containerInfo.dataSetType != ContainerInfo.DATASET_HDS) {
                        try {
                            int filterType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION;
                            IExpression containerFilter = getIExpressionInFilter(container, filterType, parentInfo);
                            containerInfo.setFilterInfo(filterType, containerFilter);
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5,
                                        name()
                                        + ", Get record lever filter(TYPE_CONTAINER_FILTER_IEXPRESSION) for dataContainer ["
                                        + containerInstName + "] : " + containerFilter);
                            }
                            int drillType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL;
                            IExpression drillFilter = getIExpressionInFilter(container, drillType, parentInfo);
                            containerInfo.setFilterInfo(drillType, drillFilter);
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5,
                                        name()
                                        + ", Get record lever filter(TYPE_CONTAINER_FILTER_DRILL) for dataContainer ["
                                        + containerInstName + "] : " + drillFilter);
                            }
                            IExpression andExpression = ReportTools.getAndExpression(containerFilter,
                                    (IBooleanExpression) drillFilter);
                            int reportType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
                            IExpression reportFilter = getIExpressionInFilter(container, reportType, parentInfo);
                            containerInfo.setFilterInfo(reportType, reportFilter);
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5,
                                        name() + ", Get record lever filter(TYPE_REPORT_FILTER) for dataContainer [" + containerInstName
                                        + "] : " + reportFilter);
                            }
                            containerInfo.setRecordLevelFilter(ReportTools.getAndExpression(andExpression,
                                    (IBooleanExpression) reportFilter));
                        } catch (ConditionException e) {
                            throw new JRScheduleException(225002, new String[]{" DataContainer [" + containerInstName + "]"}, e);
                        }
                    } else {
                        // HDS sets keep the report filter as a branch-to-filter table instead of a
                        // single expression.
                        int reportType = RptFilterInfoContainer.TYPE_REPORT_FILTER;
                        Hashtable branchToFilter = getBranchToFilter(container, reportType, parentInfo);
                        containerInfo.setFilterInfo(reportType, branchToFilter);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5,
                                    name() + ", Get record lever filter(TYPE_REPORT_FILTER):  for dataContainer [" + containerInstName
                                    + "] : " + branchToFilter);
                        }
                    }
                    // Browse filters apply to any data set kind whenever the data set center
                    // allows them.
                    if (isApplyBrowserFilter(container)) {
                        int browserType = RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER;
                        IExpression browserFilter = getIExpressionInFilter(container, browserType, parentInfo);
                        containerInfo.setFilterInfo(browserType, browserFilter);
                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5,
                                    name()
                                    + ", Get record lever filter(TYPE_CONTAINER_FILTER_BROWSER):  for dataContainer ["
                                    + containerInstName + "] : " + browserFilter);
                        }
                    }
                } else if (cursorAccessor == null) {
                    cursorAccessor = new CubeCursorAccessor(this);
                }
            }
        }
        if (includeAllChildren) {
            String[] childs = rptViewCenter.getDescendant(containerInstName);
            for (int i = 0; i < childs.length; i++) {
                prepareQuery(childs[i], false);
            }
        }
    }

    /**
     * Requires prepareRun to have filled both runtime info tables for this data source; a missing
     * entry throws NullPointerException. The container holds the data source formula, the report's
     * CF formula and the on-the-fly formula for this query and blName, in that order.
     */
    public JavaFormulaContainer buildJavaFormulaContainer(String dataSourceName, String queryName, String blName)
            throws JRScheduleException {
        JavaFormulaContainer container = new JavaFormulaContainer();
        RuntimeDataSourceInfo info = (RuntimeDataSourceInfo) runtimeDataSourceInfos.get(dataSourceName);
        JavaFormula formula = buildJavaFormula(info.getJavaFormulaClass());
        container.addJavaFormula((ExecutableJavaFormula) formula);
        RptRuntimeDataSourceInfo rptInfo = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo().get(dataSourceName);
        container.addJavaFormula((ExecutableJavaFormula) buildJavaFormula(rptInfo.getCFJavaFormulaClass()));
        container.addJavaFormula((ExecutableJavaFormula) buildJavaFormula(rptInfo.getFlyJavaFormulaClass(queryName, blName)));
        prepareJavaFormula(container);
        // Only the data source formula gets scopes. Scope 0 is shared by all containers of the
        // data source through its runtime info; scope 1 is new for each container.
        formula.setScope(0, info.getIGlobalVariableScope());
        formula.setScope(1, new IGlobalVariableScopeImpl());
        return container;
    }

    /**
     * Resets per-container runtime state, then loads formula classes per data source. Data-source
     * infos survive across runs, while the report-level infos are rebuilt each run.
     */
    protected void prepareRun() throws JRScheduleException {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "prepareRun() begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        Hashtable rptRuntimeDataSourceInfo = getRptRuntimeDataSourceInfo();
        // Cleared every run, so CF and on-the-fly formula classes are loaded again for each run.
        rptRuntimeDataSourceInfo.clear();
        String[] allDataContainerNames = rptViewCenter.getAllDataContainerNames();
        for (int i = 0; i < allDataContainerNames.length; i++) {
            String containerName = allDataContainerNames[i];
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(containerName);
            // reset the runtime state of the container
            containerInfo.setJavaFormula(null);
            containerInfo.setStrSubLinkKey(null);
            containerInfo.setMaxGSize(-1);
            containerInfo.setMaxRSize(-1);
            IntVector rptSetRQueryIds = containerInfo.getRptSetRQueryIds();
            if (rptSetRQueryIds != null) {
                rptSetRQueryIds.removeAllElements();
                containerInfo.setRptSetQueryIds(null);
            }
            containerInfo.setCurrQid(-1);
            containerInfo.setCurrPQId(-1);
            String dataSourceName = containerInfo.getDataSourceName();
            if (dataSourceName != null) {
                // The data source formula class is loaded only the first time this engine meets
                // the data source, and then reused.
                if (!runtimeDataSourceInfos.containsKey(dataSourceName)) {
                    Class formulaClass = loadJavaFormula(dataSourceName).getClass();
                    RuntimeDataSourceInfo info = new RuntimeDataSourceInfo(dataSourceName);
                    info.setIGlobalVariableScope(new IGlobalVariableScopeImpl());
                    info.setJavaFormulaClass(formulaClass);
                    runtimeDataSourceInfos.put(dataSourceName, info);
                }
                RptRuntimeDataSourceInfo info = (RptRuntimeDataSourceInfo) rptRuntimeDataSourceInfo.get(dataSourceName);
                if (info == null) {
                    info = new RptRuntimeDataSourceInfo(dataSourceName);
                    rptRuntimeDataSourceInfo.put(dataSourceName, info);
                }
                if (info.getCFJavaFormulaClass() == null) {
                    info.setCFJavaFormulaClass(loadRptFormulaClass(dataSourceName));
                }
                // One on-the-fly formula class is kept per pair of query name and blName.
                if (info.getFlyJavaFormulaClass(containerInfo.uQueryName, containerInfo.blName) == null) {
                    Class flyClass = loadOnTheFlyJavaFormulaClass(new Scope(rptReport, universe, containerInfo.dataSourceName,
                            containerInfo.uQueryName, containerInfo.blName));
                    info.setFlyJavaFormulaClass(containerInfo.uQueryName, containerInfo.blName, flyClass);
                }
            }
        }
        // Sub-link filters are taken over here for types other than 1 and in DHTML; initRun takes
        // them over in every case.
        if (getType() != 1 || isDHTML()) {
            initSubLinkFilters();
        }
        // The accessor is created once, with the parameters of the first run, and kept for later
        // runs.
        if (gtAccessor == null) {
            gtAccessor = new GTAccessor(this, getParameters());
        }
        // Outside DHTML the groups of the previous run are closed before the accessor is
        // initialised again.
        if (!isDHTML()) {
            closeAllGroups();
        }
        gtAccessor.init();
    }

    /**
     * Returns the upper-cased report parameter names used in the report filter
     * and the sub link filter of the given container.
     */
    private Vector getFilterParamNames(ContainerInfo info) {
        // Only names that are existing parameters are kept, each once. Example: report filter
        // names "region" and "Year", sub-link name "REGION", and only REGION as a parameter give
        // [REGION].
        Vector names = new Vector();
        String[] reportFilterNames = info.getMappingNameInFilter(RptFilterInfoContainer.TYPE_REPORT_FILTER);
        String[] subLinkFilterNames = info.getMappingNameInFilter(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
        Hashtable parameters = getParameters();
        if (reportFilterNames != null) {
            for (int i = 0; i < reportFilterNames.length; i++) {
                String name = reportFilterNames[i].toUpperCase();
                if (parameters.containsKey(name) && !names.contains(name)) {
                    names.addElement(name);
                }
            }
        }
        if (subLinkFilterNames != null) {
            for (int i = 0; i < subLinkFilterNames.length; i++) {
                String name = subLinkFilterNames[i].toUpperCase();
                if (parameters.containsKey(name) && !names.contains(name)) {
                    names.addElement(name);
                }
            }
        }
        return names;
    }

    public String getRptSetInstName() {
        JRptSetEngine setEngine = this.getRptSetEngine();
        String rptSetName = "";
        if (setEngine != null) {
            JetRptReportSet rptSet = setEngine.getReportSet();
            if (rptSet != null) {
                rptSetName = rptSet.getInstName();
            }
        }

        return rptSetName;

    }

    public String getRptSetName() {
        String rptSetName = null;
        ReportSetCenter rptCenter = this.getReportSetCenter();
        if (rptCenter != null) {
            rptSetName = rptCenter.getRptSetName();
        }
        return rptSetName;
    }

    public String getRptName() {
        String rptName = null;
        ReportCenter rptCenter = this.getReportCenter();
        if (rptCenter != null) {
            rptName = rptCenter.getRptName();
        }
        return rptName;
    }

    public String getRptViewName() {
        String rptViewName = null;
        ReportViewCenter rptCenter = this.getReportViewCenter();
        if (rptCenter != null) {
            rptViewName = rptCenter.getViewName();
        }
        return rptViewName;
    }

    public int getNewSeriaNo() {
        return getReportSetCenter().getSerialNo();
    }

    /**
     * Unlike runReport, parses fields and formulas for the report body and all its descendants,
     * and always takes over the sub-link filters. Errors are logged and reported, and bInitRun is
     * set anyway.
     */
    public void initRun() {
        synchronized (lock) {
            if (!canUsed) {
                return;
            }
            if (JRLog.isTrace(4)) {
                long millis = System.currentTimeMillis();
                JRLog.trace(4, name() + " " +
                            "initRun In JReportEngine!!!" + " Begin at:" +
                            new Timestamp(millis));
            }
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() +
                            " *** the current report template in report enigne when initRun is:  rptReport = " +
                            rptReport + ", rptReport_Run = " +
                            rptReportRun);
            }
            long millis = 0L;
            if (JRLog.isTrace(4)) {
                millis = System.currentTimeMillis();
            }
            try {
                initSubLinkFilters();
                prepareContainerInfo(rptReport.getRptBody().getInstName(), true);
            } catch (JRScheduleException e) {
                if (JRLog.isError(1)) {
                    JRLog.error(1, e);
                }
                if (listeners != null) {
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ( (
                                EngineErrorListener) listeners.
                                elementAt(i)).
                                noteError(
                                        Thread.currentThread(), e,
                                        1,
                                        "Failed to call initRun!");
                    }
                }
            }
            if (JRLog.isTrace(4)) {
                long millisAfter = System.currentTimeMillis();
                String msg = name();
                JRLog.trace(4,
                            5225005,
                            new Object[] {
                            msg, new Long( (millisAfter - millis)).toString()});
            }
            bInitRun = true;
        }
    }

    /**
     * Rebinds the stored container object to the given one before parsing, so the parsing uses the
     * caller's container object.
     */
    public void prepareRawDataQueryInfo(JetRptDataContainer container) throws
            JRScheduleException {
        String instName = container.getInstName();
        if (rptViewCenter.containDataContainer(instName)) {
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(
                    instName);
            if (containerInfo != null) {
                containerInfo.container = container;
            }
            prepareContainerInfo(container.getInstName(), true);
        }
    }


    /**
     * Prepares the raw data query info of the named data container and,
     * if includeAllChildren is set, of its descendants.
     * @param containerInstName
     * @param includeAllChildren
     * @throws JRScheduleException
     */
    private void prepareContainerInfo(String containerInstName, boolean includeAllChildren) throws
            JRScheduleException {
        if (containerInstName == null) {
            return;
        }
        if (rptViewCenter.containDataContainer(containerInstName)) {
            ContainerInfo containerInfo = rptViewCenter.getContainerInfo(
                    containerInstName);
            if (containerInfo != null) {
                prepareContainerFields(containerInfo);
            }
        }
        if (includeAllChildren) {
            String[] childs = rptViewCenter.getDescendant(containerInstName);
            for (int i = 0; i < childs.length; i++) {
                prepareContainerInfo(childs[i], false);
            }
        }
    }

    /**
     * Parses the container's fields and formulas and registers the db fields
     * and the formula queue in its mapping field container.
     * @param info
     * @throws JRScheduleException
     */
    private void prepareContainerFields(ContainerInfo info) throws JRScheduleException {
        // Nothing is parsed without mapped fields or a parse engine; then only the trace runs.
        // Four kinds of parse failure are rethrown as one schedule exception that names the
        // container.
        JetRptDataContainer container = info.container;
        Hashtable htDbFields = null;
        HashVector htFrmsBuff = null;
        Hashtable paramsBuff = null;
        FormulaQueue pageLevelFrmsBuff = null;
        JRLog.indent("PrepareRawDataQueryInfo");
        if ((info.mappingFlds.size() > 0 || info.addMappFlds.size() > 0) && info.parseEngine != null) {
            Hashtable parameters = getParameters();
            Exception ex = null;
            try {
                info.parseEngine.prepareStart(parameters);
            } catch (ParameterNotResolved e) {
                ex = e;
            } catch (CannotFindFrmlRefFld e) {
                ex = e;
            } catch (FormulaHasGrammarError e) {
                ex = e;
            } catch (CannotFindEntity e) {
                ex = e;
            } finally {
                // Throwing from finally turns any of the caught parse errors into the schedule
                // exception; other exceptions pass through unchanged because ex stays null.
                if (ex != null) {
                    throw new JRScheduleException(225015, new Object[]{container.getInstName()}, ex);
                }
            }
            Hashtable parsedParams = info.parseEngine.getParamsBuff();
            Enumeration eu = parsedParams.keys();
            // Parameters found by parsing are added upper-cased without overwriting existing ones.
            // Without a private copy this writes into the set engine's shared buffer.
            while (eu.hasMoreElements()) {
                String key = (String) eu.nextElement();
                if (!parameters.containsKey(key.toUpperCase())) {
                    parameters.put(key.toUpperCase(), parsedParams.get(key));
                }
            }
            MappingFieldContainer mappingFils = rptViewCenter.getMappingFieldContainer(container.getInstName());
            if (mappingFils == null) {
                mappingFils = new MappingFieldContainer();
                rptViewCenter.setMappingFieldContainer(container.getInstName(), mappingFils);
            }
            htDbFields = info.parseEngine.getHtDbFields();
            Enumeration en = htDbFields.keys();
            while (en.hasMoreElements()) {
                // Database field names are registered upper-cased.
                mappingFils.addDbField(((String) en.nextElement()).toUpperCase());
            }
            // The formula queue is built with a DAG check and stored in the mapping field
            // container even when it is null.
            pageLevelFrmsBuff = buildFormulaQueue(info, info.parseEngine.getFormulaContainer());
            mappingFils.setFormulaQueue(pageLevelFrmsBuff);
            if (info.parseEngine.getFormulaContainer() != null) {
                htFrmsBuff = info.parseEngine.getFormulaContainer().getFormulas();
            }
            paramsBuff = info.parseEngine.paramsBuff;
        }
        if (JRLog.isTrace(5)) {
            String msg = this.name();
            Hashtable htFrms = null;
            if (htFrmsBuff != null) {
                htFrms = new Hashtable();
                for (int i = 0; i < htFrmsBuff.size(); i++) {
                    Object frmName = htFrmsBuff.elementAt(i);
                    htFrms.put(frmName, htFrmsBuff.get(frmName));
                }
            }
            JRLog.trace(5, 5225017, new Object[] {msg, container.getInstName()});
            JRLog.trace(5, "\t\thtDbFields = " + htDbFields);
            JRLog.trace(5, "\t\tparamsBuff = " + paramsBuff);
            JRLog.trace(5, "\t\tfrmlsBuff = " + htFrms);
            if (pageLevelFrmsBuff != null) {
                ContainerInfo.printFormulaQueue(pageLevelFrmsBuff);
            }
        }
        JRLog.deIndent("PrepareRawDataQueryInfo");
    }


	int recordIndex = 0;
	int errorCode;

	/**
	 * true by default, so run does not hand the token to the stream engine.
	 */
	boolean skipStreamToken = true;
	Vector fieldVector;
	Hashtable nameTable;
	protected Clocker t = new Clocker();
	private volatile boolean cacheFlag = false;

	private boolean groupQueryFlag = false;

	/**
	 * get formulaqueue of containers.
	 */
	
	private FormulaQueue buildFormulaQueue(
			ContainerInfo ci,
			RptFormulaContainer formulaContainer)
				throws JRScheduleException {

		// REPORT is the only level name passed to the DAG check.
		Vector av =new Vector();			
		av.addElement("REPORT");
		Hashtable groupBranch2GroupIdx = new Hashtable();
		HashVector hv = null;
		FormulaQueue fq = null;		

		if (formulaContainer != null) {
			hv = formulaContainer.getFormulas();
		}

		if (hv != null) {
			Hashtable fldToBranch = ci.getFldToBranch();
			if (fldToBranch != null) {
				formulaContainer.setFldToBranch(fldToBranch);
			}

			if (groupBranch2GroupIdx.size() > 0) {
				formulaContainer.setBranchToGroupIdx(groupBranch2GroupIdx);
			}

			Hashtable idxToFmlWithoutSec = ci.getFmlWithoutSec();
			if (idxToFmlWithoutSec != null) {
				formulaContainer.setFmlWithoutSec(idxToFmlWithoutSec);
			}

			// A failed DAG check becomes a schedule exception naming the container; the queue is
			// read only after the check has passed.
			try {
				formulaContainer.checkDAG1(null, ci.getFormulaToSection(), av, getParameters());
			} catch (UserException ue) {
				throw new JRScheduleException(
						225021,
						new String[] { ci.getContainer().getInstName(), },
						ue);
			}

			fq = formulaContainer.getFormulaQueue();
		}

		return fq;
	}

	/**
	 * fetch the data group of a container, same as getGroup.
	 */
	public synchronized Group fetch(
			JetRptDataContainer container,
			boolean haveToGetAll,
			JSubLinkContainer slc,
			boolean setToBuffer,
			boolean isSubGroup)
				throws JRScheduleException, JRStopEngineException {
		
		Group ret = getGroup(container, haveToGetAll, slc, setToBuffer, isSubGroup);
		return ret;
		
	}

	/**
	 * get the data group of a container, narrowed to the current group of
	 * the parent report when the container inherits its data.
	 */
	public synchronized Group getGroup(
			JetRptDataContainer container,
			boolean haveToGetAll,
			JSubLinkContainer slc,
			boolean setToBuffer,
			boolean isSubGroup)
				throws JRScheduleException, JRStopEngineException {

		long start = 0;
		if (JRLog.isTrace(4)) {
			start = System.currentTimeMillis();
		}

		Group g = null;

		// Any report, container or browse filter forces the lookup by group values; without one,
		// the lookup by group numbers is tried first.
		boolean hasFilter =
			(hasFilterInfo(container) || hasFilterInfoForAction(container));

		g = getCachedOrNewGroup(container, slc, haveToGetAll, hasFilter);
		// A group not yet available is still handed to the communicator with its buffers, and null
		// is returned, so callers must handle null.
		if (!g.isAvail()) {
			boolean isChart = g.getGroupModel().isSameToBuffer();

			communicator.setDbBuffer(
					g.getDbBuffer(),
					isChart,
					g.getParaDbBuffer(),
					container,
					0);
			return null;
		}

		if (hasFilter)
			g = findGroupByValues(container, g);
		else
			g = findGroupByNumbers(container, g);


		// The buffer is set only when asked and a group was found; a null result of the search is
		// returned as it is.
		if (g != null) {			
			if (setToBuffer) {
				boolean isChart = g.getGroupModel().isSameToBuffer();
				communicator.setDbBuffer(
						g.getDbBuffer(),
						isChart,
						g.getParaDbBuffer(),
						container,
						0);	
			}
		}

		if (JRLog.isTrace(4)) {
			name();
			long end = System.currentTimeMillis();
			JRLog.trace(4, 4300007, new Object[] { container, new Long(end - start)});
		}

		return g;
	}

	/**
	 * Reuses the existing result only outside DHTML, for an inheriting container without filters,
	 * when cache rules allow it and the parent query id is the same as at the last fetch.
	 * Otherwise a cacheable old result is freed and a new group tree is built.
	 */
	private Group getCachedOrNewGroup(JetRptDataContainer container, JSubLinkContainer slc, boolean haveToGetAll, boolean hasFilter)
			throws JRStopEngineException, JRScheduleException {
		Group g = null;
		int dsIdx = getInheritedQueryId(container);

		int queryId = -1;
		// A failed query id lookup counts as no query (-1), which rules out reuse.
		try{
			queryId = getQueryId(container);
		}catch(JRScheduleException e) {
		}
		if (!isDHTML() && ReportTools.isRealDataInherit(container)
				&& !hasFilter && queryId != -1) {
			ContainerInfo ci = rptViewCenter.getContainerInfo(container.getInstName());
			if(ci!=null) {
				boolean flag = canCachedParamValue(ci, queryId);
				if (flag && ci.getCurrPQId() == dsIdx && dsIdx != -1) {
					try {
						g = dataEngine.getResult(queryId);
					} catch (DSException dse) {
						if (JRLog.isError(2)) {
							JRLog.error(2, dse);
						}
					}
				} else if (flag) {
					// The parent query changed, so the old result is released before a new tree is
					// built.
					freeGroupResource(container, queryId);
				}
			}
		}

		if (g == null) {
			g = getGroupTree(container, slc, haveToGetAll);
			// The parent query id is stored so the next call can tell whether the parent moved.
			// The container must have info in the view center.
			rptViewCenter.getContainerInfo(container.getInstName()).setCurrPQId(dsIdx);
		}
		return g;
	}

	/**
	 * Walks up from an inheriting container and returns the query id of the first data container
	 * ancestor that has one. The walk stops at the first non-inheriting data container; -1 means
	 * none was found.
	 */
	private int getInheritedQueryId(JetRptDataContainer container)
			throws JRStopEngineException {
		int dsIdx = -1;
		JetObject parent = (JetObject) container.getParent();
		if (ReportTools.isRealDataInherit(container)) {
			while (parent != null) {
				if (parent instanceof JetRptDataContainer) {
					try {
						dsIdx = getQueryId((JetRptDataContainer) parent);
					} catch (JRScheduleException jse) {
					}

					if (dsIdx != -1) {
						break;
					}

					if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
						break;
					}
				}
				parent = (JetObject) parent.getParent();
			}
		}
		return dsIdx;
	}

	/**
	 * Finds the group in g that matches the current group path of the engine driving the nearest
	 * enclosing section object or new table, comparing group values and branch indexes level by
	 * level.
	 */
	private Group findGroupByValues(JetRptDataContainer container, Group g) throws JRStopEngineException {
		boolean flag = false;
		int chooseIdx = -1;
		FormulaQueue fq = getFormulaQueue(container);
		// In DHTML on-demand mode without pipeline, or when a formula references summaries, the
		// whole group must be loaded before searching.
		if((isDhtmlOnDemand()&&!isDhtmlPipeLine())||
				(fq!=null&&fq.hasSummaryReferncedFml())){
			g.waitWholeReady();
			if (isStopping()) {
				throw new JRStopEngineException();
			}
		}
		if (ReportTools.isRealDataInherit(container)) {
			Group outer = g;
			JetObject parent = (JetObject) container.getParent();
			// Climbs to the nearest section object or new table. A non-inheriting data container
			// on the way, or no such ancestor, means no narrowing. When the communicator has no
			// engine index for the ancestor, the climb goes on above it.
			while (chooseIdx == -1) {
				while (parent != null && !(parent instanceof JetRptSectionObject) 
						&& !(parent instanceof JetRptNewTable)) {
					if (parent != null && parent instanceof JetRptDataContainer) {
						if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
							flag = true;
						}
					}
					parent = (JetObject) parent.getParent();
				}

				/*
				 * 1. the direct parent is not DataContainer or not RealDataInherit
				 * and neither SectionObject, break;
				 */
				if (flag || parent == null) {
					break;
				} 

				chooseIdx = communicator.getSubIdx((DSTemplatible)parent);
				if (chooseIdx == -1) {
					parent = (JetObject) parent.getParent();
				}
			}
			if (chooseIdx != -1) {
				// The chosen engine's current group chain is collected from leaf to root; the root
				// level is left out of the key.
				Group g1 = communicator.getReportEngine(chooseIdx).getCurrentGroup();
				ArrayList parents = new ArrayList();
				while (g1 != null) {
					parents.add(g1);
					g1 = g1.getParent();
				}
				// Example: a current group at depth 2 gives parents [g2, g1, root] and length 2;
				// the arrays are filled root-first, index 0 from g1 and index 1 from g2.
				int length = parents.size() - 1;
				// A current group without parent levels leaves nothing to narrow by, so g is
				// returned.
				if (length < 1) {
					return g;
				}
				
				int[] blockIdx = new int[length];
				DbValue[] dbValues = new DbValue[length];
				for (int i = length - 1; i >= 0; i--) {
					g1 = (Group)parents.get(i);
					DbValue dbValue = g1.getGroupValue();
					dbValues[length - 1 - i] = dbValue;
					GroupModel gm = g1.getGroupModel();
					if (gm instanceof ParaGroupModel) {
						// Levels of a non-parallel group model get branch index -1.
						blockIdx[length - 1 - i] = ((ParaGroupModel)gm).getBranchIdx();
					} else {
						blockIdx[length - 1 - i] = -1;
					}
				}

				try {
					g.waitWholeReady();
					if(isStopping()){
						throw new JRStopEngineException();
					}
					outer = GroupTool.findGroupByGroupValues(blockIdx, dbValues, g);
				} catch (DSException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					// A data engine failure yields null, which getGroup returns to its caller.
					outer = null;
				}
			}

			// Without an enclosing engine index, outer is still g.
			return outer;
		} else
			return g;
	}

	/**
	 * Same climb as findGroupByValues, but looks the group up by group numbers; the deepest
	 * level's group value then confirms the match.
	 */
	private Group findGroupByNumbers(JetRptDataContainer container, Group curGrp)
			throws JRStopEngineException {
		boolean flag = false;
		int chooseIdx = -1;
		FormulaQueue fq = getFormulaQueue(container);
		if((isDhtmlOnDemand()&&!isDhtmlPipeLine())||
				(fq!=null&&fq.hasSummaryReferncedFml())){
			curGrp.waitWholeReady();
			if (isStopping()) {
				throw new JRStopEngineException();
			}
		}
		Group outer = curGrp;
		if (ReportTools.isRealDataInherit(container)) {
			JetObject parent = (JetObject) container.getParent();
			while (chooseIdx == -1) {
				while (parent != null && !(parent instanceof JetRptSectionObject)
						&& !(parent instanceof JetRptNewTable)) {
					if (parent != null && parent instanceof JetRptDataContainer) {
						if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
							flag = true;
						}
					}
					parent = (JetObject) parent.getParent();
				}

				/*
				 * 1. the direct parent is not DataContainer or not RealDataInherit
				 * and neither SectionObject,break;
				 */
				if (flag || parent == null) {
					break;
				} 
				chooseIdx = communicator.getSubIdx((DSTemplatible)parent);

				if (chooseIdx == -1) {
					parent = (JetObject) parent.getParent();
				}
			}
			if (chooseIdx != -1) {
				Group g1 = communicator.getReportEngine(chooseIdx).getCurrentGroup();
				ArrayList parents = new ArrayList();
				while (g1 != null) {
					parents.add(g1);
					g1 = g1.getParent();
				}
				int length = parents.size() - 1;
				if (length < 1) {
					return outer;
				}
				
				// label[0] holds branch indexes and label[1] group numbers, root-most level first;
				// dbValue keeps the deepest level's group value.
				int[][] label = new int[2][length];
				DbValue dbValue = null;
				for (int i = length - 1; i >= 0; i--) {
					g1 = (Group)parents.get(i);
					label[1][length - 1 - i] = g1.groupNumber();
					GroupModel gm = g1.getGroupModel();
					if (gm instanceof ParaGroupModel) {
						label[0][length - 1 - i] = ((ParaGroupModel)gm).getBranchIdx();
					} else {
						label[0][length - 1 - i] = -1;
					}
					if (i == 0) {
						dbValue = g1.getGroupValue();
					}
				}

				try {
					outer.waitWholeReady();
					if(isStopping()){
						throw new JRStopEngineException();
					}
					outer = outer.peek(label);
					DbValue dbValue1 = outer.getGroupValue();
					// Group numbers can differ between the two trees, so a value mismatch falls
					// back to the value search, starting from the original group.
					if (dbValue != null && (dbValue1 == null || !dbValue.equals(dbValue1))) {
						outer = findGroupByValues(container, curGrp);
					}
				} catch (DSException e) {
					// On a data engine failure the group assigned last is returned.
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}

		return outer;
	}

	/**
	 * Returns the nearest ancestor data container that is not a section object and can build its
	 * own group query, searching only while ancestors inherit data. Null when none is found or
	 * when the container itself cannot query or does not inherit.
	 */
	public JetRptDataContainer getGroupRootContainer(JetRptDataContainer container)
			throws JRScheduleException {
		JetRptDataContainer rt = null;
		container = checkDataContainer(container);
		if (canGetGroupQuery(container) && ReportTools.isRealDataInherit(container)) {
			JetObject parent = (JetObject) container.getParent();
			while (parent != null) {
				if (parent instanceof JetRptDataContainer
						&& !(parent instanceof JetRptSectionObject)) {

					parent = checkDataContainer((JetRptDataContainer)parent);
					if (canGetGroupQuery((JetRptDataContainer)parent)) {
						rt = (JetRptDataContainer)parent;
						break;
					}

					if (!ReportTools.isRealDataInherit((JetRptDataContainer) parent)) {
						break;
					}
				}
				parent = (JetObject) parent.getParent();
			}
		}

		return rt;
	}

	/**
	 * prepare java formula before calculation, including its parameters
	 * and environment.
	 */
	protected void prepareJavaFormula(JavaFormula jf) {
		// The formula gets a new map from parameter name to current value; with no parameters it
		// gets null, not an empty map. The report set center prepares it before the parameters are
		// attached.
		if (jf != null) {
			Hashtable params = null;
			Hashtable p = getParameters();
			if (p != null && !p.isEmpty()) {
				params = new Hashtable(p.size());
				Enumeration keys = p.keys();
				Object key;
				while (keys.hasMoreElements()) {
					key = keys.nextElement();
					params.put(key, ((ParamDesc) p.get(key)).getValue());
				}
			}

			ReportSetCenter rsc = getReportSetCenter();
			if (rsc != null) {
				rsc.prepareJavaFormula(jf);
			}

			jf.setParameters(params);
		}
	}

	/**
	 * Requires a current record object. It is moved to the group's first record, refreshed and its
	 * index cached. Always returns true.
	 */
	public boolean peekFirstRecord(Group grp) {
		grp.peekFirstRecord(currentRecord);
		currentRecord.refresh(false);
		recordIndex = currentRecord.getRecordIndex();
		return true;
	}

	public void setCurrentGroup(Group group) {
		currentGroup = group;
	}

	public Group getCurrentGroup() {
		return currentGroup;
	}

	/**
	 * Caches the record's index, so the record must not be null.
	 */
	public void setCurrentRecord(JRecord record) {
		currentRecord = record;
		recordIndex = currentRecord.getRecordIndex();
	}

	public int getRecordLength() throws Exception {
		return 0;
	}

	public JRecord getCurrentRecord() {
		return currentRecord;
	}

	// operation for sql statement
	/**
	 * get sql statements of all data containers
	 */
	@Override
	public String getSqlStatement() throws JRStopEngineException {
		// One line per container in the center, formatted as "(DataContainer: name )" followed by
		// its SQL. A failing container adds an empty statement. Without a data engine the result
		// is empty.
		StringBuffer sqlStmtBuf = new StringBuffer("");
		String sqlStmt = "";
		if(dataEngine!=null){					
			JetRptDataContainer[] fieldContainers = getAllDataContainerInCenter();
	
			for (int i = 0; i < fieldContainers.length; i++) {				
				try {
						sqlStmt = getSqlStatement(fieldContainers[i]);					
				} catch (JRScheduleException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
					sqlStmt="";
				}
				sqlStmtBuf.append("(DataContainer: ").append(fieldContainers[i].getInstName()
						+ " )").append(sqlStmt).append("\n");			
			}
		}

		return sqlStmtBuf.toString();
	}

	public String getSqlStatement(JetRptDataContainer container)
			throws JRScheduleException,JRStopEngineException {
		
		String sqlstr="";
		try{
			// Containers that build no query yield an empty string. Any failure, a stop included,
			// is wrapped into a schedule exception.
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				sqlstr=dataEngine.getSqlStatement(state);
				}
			return sqlstr;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"SQL Statement",container.getInstName()},
					e);		
		}
	}

	public Date getFetchDate(JetRptDataContainer container)
			throws JRScheduleException,JRStopEngineException {
		java.sql.Date d=null;
		try{
			// Null without a data engine or a query; failures are wrapped the same way as for the
			// SQL statement.
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				d=dataEngine.getFetchData(state).getDate();
			}
			return d;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Fetch Date",container.getInstName()},
					e);			
		}
	}

	public Time getFetchTime(JetRptDataContainer container)
			throws JRScheduleException,JRStopEngineException {
		Time t=null;
		try{
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				t=dataEngine.getFetchTime(state).getTime();
			}
			return t;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Fetch Time",container.getInstName()},
					e);			
		}
	}

	public int getTotalRecords(JetRptDataContainer container)
			throws JRScheduleException {
		int count=0;
		try{
			// Zero without a data engine or a query.
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				count=dataEngine.getTotalRecords(state).intValue();
			}			
			return count;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Total Records",container.getInstName()},
					e);			
		}
	}

	public int getTotalFecthRecords(JetRptDataContainer container)
			throws JRScheduleException  {
		int count=0;
		try{
			if(dataEngine!=null&&canGetGroupQuery(container)){
				int state = getQueryId(container);
				count=dataEngine.getTotalFetchedRecords(state).intValue();
			}			
			return count;
		}catch(Exception e){
			throw new JRScheduleException(225027,
					new String[]{"Total Fetch Records",container.getInstName()},
					e);				
	}
	}

	public void setFldToX(Hashtable hashtable){
		fldToX=hashtable;
	}

	/**
	 * get only SQL statement of report series
	 */
	@Override
	public String getSqlStatementOnly() throws JRStopEngineException {
		return getSqlStatement();
	}

	/**
	 * Data phase. A multi-thread main engine starts the stream engine first and then lets the
	 * group tree accessor preprocess; a single-thread main engine preprocesses first. Sub engines
	 * never start a stream engine here.
	 */
	@Override
	public void run() {
			try {
				// The token goes to the stream engine only when skipStreamToken has been cleared.
				if (!skipStreamToken && !(this instanceof JSubReportEngine) && streamEngine != null) {
					streamEngine.setToken(token);
				}
				long time = 0;
				if((!singleThread&&!(this instanceof JSubReportEngine))) {
					if (JRLog.isTrace(4)) {
						time = System.currentTimeMillis();
					}
					if (isStopping()) {
						if (JRLog.isError(2)) {
							JRLog.error(2, new JRStopEngineException());
						}
						return;
					}
					if (streamEngine != null) {
						// The flag is set before starting, so waitFinished, which may already be
						// waiting, switches to waiting on the stream engine.
						setToStreamFlag();
						streamEngine.start();
					}
					
					if (JRLog.isTrace(4)) {
						String reportName = name();
						long end = System.currentTimeMillis();
						JRLog.trace(4, 5225007, 
								new Object[] { 
								reportName,new Long(end - time).toString()  });
					}
				}

				if (isStopping()) {
					if (JRLog.isError(2)) {
						JRLog.error(2, new JRStopEngineException());
					}
					return;
				}
				if(gtAccessor != null) {
					gtAccessor.preprocess();
				}

				// Threads waiting on this engine object are woken once preprocessing has finished.
				if(!singleThread) {
					synchronized (this) {
						notifyAll();
					}
				}

				if(singleThread&&!(this instanceof JSubReportEngine)) {
					if (JRLog.isTrace(4)) {
						name();
						time = System.currentTimeMillis();
					}
					if (isStopping()) {
						if (JRLog.isError(2)) {
							JRLog.error(2, new JRStopEngineException());
						}
						return;
					}
					if (streamEngine != null) {
						setToStreamFlag();
						streamEngine.start();
					}
					
					if (JRLog.isTrace(4)) {
						String reportName = name();
						long end = System.currentTimeMillis();
						JRLog.trace(4, 5225007, 
								new Object[] { 
								reportName,new Long(end - time).toString()  });
					}
				}			
				
				// A successful pass clears the template's error message.
				rptReport.errorMsg = "";				
			} catch (final Throwable e) {
				setErrorFlag();
				if (JRLog.isError(1)) {
					JRLog.error(1, e);
				}
				// The failure is recorded as error code 100 and report level 4.
				errorCode = 100;
				try {
					rptReport.setLevel(4);
				} catch (UserException excpt) {
					if (JRLog.isError(2)) {
						JRLog.error(2, excpt);
					}
				}
				// In multi-thread mode the listeners are notified on a separate new thread instead
				// of the data thread; single-thread mode notifies them inline.
				if(singleThread){
					// notify listeners:
					if (listeners != null) {
						int k = listeners.size();
						for (int i = 0; i < k; i++) {
							EngineErrorListener el = (EngineErrorListener) listeners.elementAt(i);
							el.noteError(Thread.currentThread(), e, 1, "Failed to run report!");
						}
					}
				} else {
					( new Thread(new Runnable(){
						@Override
						public void run(){
							// notify listeners:
							if (listeners != null) {
								int k = listeners.size();
								for (int i = 0; i < k; i++) {
									EngineErrorListener el = (EngineErrorListener) listeners.elementAt(i);
									el.noteError(Thread.currentThread(), e, 1, "Failed to run report!");
								}
							}
						}})).start();
				}

				// Only the main engine's communicator receives the fault.
				if (!(this instanceof JSubReportEngine) && communicator != null) {
					communicator.fault(e);
				}
		}
		// Runs after success and after failure, but not after the early returns on stop.
		String message = "Running "
				+ (this instanceof JSubReportEngine ? "SubEngine"
						: "MainEngine");
		t.output(message);
		EngineListenerTool.sendMsgOut(listeners, message);
	}
	/** Runtime data buffer information saved when the main engine has collected it. */
	ReportViewRuntimeInfo runtimeInfo = null;
	/**
	 * Set only by submit of a main engine, and only when the communicator reports success or is
	 * absent; this class never resets it.
	 */
	boolean runSuccess = false;

	public boolean hasRunSuccess() {
		return runSuccess;
	}

	public ReportViewRuntimeInfo getDataBufferRuntimeInfo() {
		return runtimeInfo;
	}


    String DataLevel_R1;

    private IntKeyHashtable addReportEngine = new IntKeyHashtable();

    private IntKeyHashtable afterInitParameter = new IntKeyHashtable();

    /**
     * afterRun, append, beforeRun and blName hold the link info, link container, detail info and
     * detail container taken over by initSubLinkFilters for the current run. Type-1 engines read
     * the first two, type-2 engines the last two.
     */
    private LinkInfo afterRun = null;
    private JSubLinkContainer append = null;
    private MasterDetailInfo beforeRun = null;
    private JDetailContainer blName = null;

    private Hashtable buildReportTree = new Hashtable();
    private volatile boolean canCachedParamValue = false;

    private boolean checkDataContainer = false;

    /**
     * Submits the group tree accessor, the cube cursor accessor and all sub-report engines.
     */
    protected void submit() {
        try {
            if (JRLog.isTrace(5)) {
                long currenttime = System.currentTimeMillis();
                JRLog.trace(5, name() + " submit() In JReportEngine!!!"
                        + " Begin at:" + (new Timestamp(currenttime)));
            }

            // Accessors are submitted first, then every sub engine through its own submit, which
            // repeats this for its sub engines.
            if (gtAccessor != null)
                gtAccessor.submit();

            if(cursorAccessor != null)
                cursorAccessor.submit();

            JSubReportEngine[] sre = rptViewCenter.getAllSubReportEngine();
            int ss = sre == null ? 0 : sre.length;
            for (int i = 0; i < ss; i++) {
                if (sre[i] != null)
                    sre[i].submit();
            }

            // Only the main engine sets runSuccess, and only when there is no communicator or it
            // reports success. The early return also skips the end trace.
            if (!(this instanceof JSubReportEngine)) {
                if (communicator != null && !communicator.isSuccess())
                	return;
                runSuccess = true;
            } 
        } catch (Throwable e) {
            // Failures are only logged; endWork still goes on to afterRun.
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }

        if (JRLog.isTrace(5)) {
            long currenttime = System.currentTimeMillis();
            String str=name();
            JRLog.trace(5, str + " submit() In JReportEngine!!!"
                    + " End at:" + (new Timestamp(currenttime)));
        }

    }

    /**
     * Finishes the engine's work: unless the engine is stopping, submits and runs
     * the after-run step.
     */
    public void endWork() {
        // endFlag is set in finally, so waitFinished is released even when the engine is stopping
        // or submit or afterRun throw.
        try {
            if (JRLog.isTrace(5)) {
                long currenttime = System.currentTimeMillis();
                JRLog.trace(5, name() + " endWork() In JReportEngine!!!"
                        + " Begin at:" + (new Timestamp(currenttime)));
            }

            if (isStopping()) {
                if (JRLog.isTrace(5))
                    JRLog.trace(5, name()
                            + " STOP In JReportEngine.endWork().");
            } else {
                submit();
                // Runs the report's after-run URL, if any, with the set engine's executer.
                afterRun();
            }

        } catch (Throwable t) {
            if (JRLog.isError(2))
                JRLog.error(2, t);
        } finally {
            setEngFlag();
        }

        if (JRLog.isTrace(5)) {
            long currenttime = System.currentTimeMillis();
            String str = name();
            JRLog.trace(5, str + " endWork() In JReportEngine!!!"
                    + " End at:" + (new Timestamp(currenttime)));
        }
    }

    /**
     * Process runtime data buffer information for the main engine and its sub engines.
     */
    protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException,
																	  JRStopEngineException {
        // Collects buffer usage of this engine and every sub engine, keyed by engine keyword, plus
        // a tree of sub reports. The shared IntVector makes each raw query count once across all
        // engines.
        long start = 0;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }

        RptViewEngineRunInfo rveri = null;
        IntVector ivMaxRSize = new IntVector();
        Hashtable nodeInfo = new Hashtable();
        String nodeKey = getEngineKeyWord();

        //get main engine data buffers information
        rveri = getEngineDataBufferInfo(ivMaxRSize);
        nodeInfo.put(nodeKey, rveri);

        //get all sub engines data buffer information
        JSubReportEngine[] ses = rptViewCenter.getAllSubReportEngine();
        int ss = ses == null ? 0 : ses.length;
        for (int i = 0; i < ss; i++) {
            if (ses[i] != null) {
                RptViewEngineRunInfo ser = ses[i].getEngineDataBufferInfo(ivMaxRSize);
                nodeInfo.put(ses[i].getEngineKeyWord(), ser);
            }
        }

        ReportViewRuntimeInfo rvri = new ReportViewRuntimeInfo();
        // The root node is named after the report set name, an underscore and the report's display
        // name.
        String name = getRptSetName() + "_" + rptReport.getDisplayName();
        ReportTree rt = new ReportTree(name);
        rt.setKey(nodeKey);
        buildReportTree(rt);

        rvri.setReportTree(rt);
        rvri.setReportNodeInfo(nodeInfo);

        this.runtimeInfo = rvri;

        if (JRLog.isTrace(5)) {
            long time = System.currentTimeMillis() - start;
            JRLog.trace(5, name() + " process runtime data buffer information, "
					        		+ "[ELAPSED]: " + time + " ms.");
        }
    }

    /**
     * Builds the sub-report nodes of the given tree, recursing into each sub-report engine.
     */
    protected void buildReportTree(ReportTree rt) {
        // A sub report whose engine is missing still gets a node, only without a key or child
        // nodes.
        Vector vSubReport = getRptSubReports();

        ReportTree lower = null;
        JSubReportEngine se = null;
        Vector vSubTree = new Vector();
        for (int i = 0; i < vSubReport.size(); i++) {
            JetRptSubReport sr = (JetRptSubReport) vSubReport.elementAt(i);

            lower = new ReportTree(sr.getInstName());
            try {
                se = getSubReportEngine(sr);
            } catch (JRSubReportMissedException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, "", e);
            }
            if (se != null) {
                lower.setKey(se.getEngineKeyWord());
                se.buildReportTree(lower);
            }
            vSubTree.addElement(lower);
        }

        if (vSubTree.size() > 0)
            rt.setSubReports((ReportTree[]) vSubTree.toArray(new ReportTree[0]));
    }

    /**
     * Get engine data buffer information for the engine.
     * Raw query ids already counted are kept in the given vector.
     */
    protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector ivMaxGRSize)
        throws JRScheduleException, JRStopEngineException {
        // A stopped engine throws instead of returning partial figures.
        if (isStopping()) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, name()
                        + " STOP In JReportEngine.getEngineDataBufferInfo().");
            throw new JRStopEngineException(
                225026,
                new String[]{
                    "engine is stopped when get engine data buffer information."},
                null);
        }

        RptViewEngineRunInfo rveri = new RptViewEngineRunInfo(getRptSetName(),
																   rptReport.getInstName(),
																   rptReport.getDisplayName());

        if (rptViewCenter != null) {
            String[] dcs = rptViewCenter.getAllDataContainerNames();
            ContainerInfo ci;
            JetRptDataContainer drcCurrent;
            List query;
            IntVector iv;

            DataBufferRunInfo dbri = null;
            int gid = -1;
            int rid = -1;

            int maxGroupBufferSize = 0;
            int maxGroupBufferNum = 0;
            int maxRawBufferSize = 0;
            int maxRawBufferNum = 0;

            Vector vDataContainerInfo = new Vector();
            for (int i = 0; i < dcs.length; i++) {
                String instName = dcs[i];
                ci = rptViewCenter.getContainerInfo(instName);
                drcCurrent = ci.getContainer();

                // The four counters restart for each container.
                maxGroupBufferSize = 0;
                maxGroupBufferNum = 0;
                maxRawBufferSize = 0;
                maxRawBufferNum = 0;

                // Only containers that build queries are reported.
                if (ci.canGetQuery()) {
                    if (gtAccessor != null) {
                        query = getCurQueryIds(drcCurrent);
                    } else
                        query = null;

                    if (query != null) {
                        for (int j = 0; j < query.size(); j++) {
                            gid = ((Integer) query.get(j)).intValue();
                            // Memory of each group query always counts. The raw query behind it
                            // counts only when the container cannot be cached by parameter value;
                            // it is found by following the group query's original base, a
                            // component filter query, to its root raw query.
                            boolean canCache = canCachedParamValue(ci, gid);
                            try {
                                maxGroupBufferSize += dataEngine.getDataCacheInfo(gid)
										.getUsedMemory();
                                maxGroupBufferNum++;

                                if (!canCache) {

                                    JQuery gq = dataEngine.getQuery(gid);
                                    if (gq instanceof JGroupQuery) {

                                        int bid = ((JGroupQuery) gq).getOriginalBaseId();
                                        JQuery fq = dataEngine.getQuery(bid);
                                        rid = ((JComponentFilterQuery) fq).getBaseId();
                                        rid = ReportTools.getRootRawQuery(rid, dataEngine)
												  	     .getQueryId();
                                        maxRawBufferSize += dataEngine.getDataCacheInfo(rid)
												   .getUsedMemory();
                                        maxRawBufferNum++;

                                    }
                                }
                            } catch (DSException e) {
                                if (JRLog.isError(2))
                                    JRLog.error(2, "get data buffer information (gid: "
													+ gid + " ; rid: " + rid +" ) error! ", e);
                            }
                        }

                        // Raw queries of the report set count once per collection: ivMaxGRSize
                        // records those already added, across containers and engines.
                        iv = ci.getRptSetRQueryIds();
                        if (iv != null) {
                            for (int j = 0; j < iv.size(); j++) {
                                rid = iv.elementAt(j);
                                if (!ivMaxGRSize.contains(rid)) {
                                    try {
                                        maxRawBufferSize += dataEngine.getDataCacheInfo(rid)
												   .getUsedMemory();
                                        maxRawBufferNum++;
                                    } catch (DSException e) {
                                        if (JRLog.isError(2))
                                            JRLog.error(2, "get data buffer information "
															+ "(rid: " + rid + " ) error! ", e);
                                    }
                                    ivMaxGRSize.addElement(rid);
                                }
                            }
                        }

                        // Peak sizes recorded when buffers were freed (-1 when never recorded)
                        // each count as one more buffer.
                        int maxRSize= ci.getMaxRSize();

                        if( maxRSize!= -1)
                        {
                            maxRawBufferSize += maxRSize;
                            maxRawBufferNum ++;
                        }


                        int maxGSize = ci.getMaxGSize();
                        if (maxGSize != -1) {
                            maxGroupBufferSize += maxGSize;
                            maxGroupBufferNum++;
                        }

                        // The container's data set must be a JetRptDataSet here.
                        JetRptDataSet jds = (JetRptDataSet) ReportTools.getDataSet(drcCurrent);
                        dbri = new DataBufferRunInfoImpl(jds.getName(), jds.getDisplayName());
                        dbri.setMaxPageNumber(jds.maxPageNumber.get());
                        dbri.setRecordsPerPage(jds.recordsPerPage.get());
                        dbri.setMaxGroupBufferSize(maxGroupBufferSize);
                        dbri.setMaxGroupBufferNum(maxGroupBufferNum);
                        dbri.setMaxRawBufferSize(maxRawBufferSize);
                        dbri.setMaxRawBufferNum(maxRawBufferNum);

                        // The real-inherit flag is reported as renew.
                        boolean renew = ReportTools.isRealDataInherit(drcCurrent);
                        ContainerRunInfo cri = new ContainerRunInfo(instName,
								drcCurrent.getDisplayName(), renew, dbri);
                        vDataContainerInfo.addElement(cri);

                        if (JRLog.isTrace(5)) {
                            JRLog.trace(5, name() + "\tJReportEngine collect data "
									        		+ "buffer information...");
                            JRLog.indent("PrintDataBufferInformation");
                            JRLog.trace(5, "\t\tdatacontainer = " + instName
										        		+ ", (disName: "+drcCurrent.getDisplayName()+")");
                            JRLog.trace(5, "\t\t" + dbri);
                            JRLog.deIndent("PrintDataBufferInformation");
                        }

                    }
                }

            }

            if (vDataContainerInfo.size() > 0)
                rveri.setDataContainersInfo((ContainerRunInfo[]) vDataContainerInfo
							.toArray(new ContainerRunInfo[0]));
        }

        return rveri;
    }

    /**
     * Get the mapping names of the report filter for the given data container.
     */
    @Override
    protected Vector parseRptFilter(JetRptDataContainer dc) {
        // Type 1 returns the sub-column mapping names of the link info's sub links, type 2 the
        // mapping names of the detail join, detail columns and detail parameters. Null when the
        // container is not a target, or for other types.
        Vector restriction = null;
        if (getType() == 1)
            restriction = addReportEngine(dc);
        else if (getType() == 2)
            restriction = afterInitParameter(dc);
        return restriction;
    }

    /**
     * Sub-link mapping names, only when the container is a target of the current link info.
     */
    private Vector addReportEngine(JetRptDataContainer dc) {
        Vector vMapNames = null;
        if (afterRun(dc)) {
            //Get mapped names in a sub-link.
            List sublinks = afterRun.getSubLinks();
            vMapNames = getMappingNameInSubLinks(sublinks);
        }
        return vMapNames;
    }

    /**
     * Mapping names from the detail join, detail columns and detail parameters, only when the
     * container is a target component of the current detail info.
     */
    private Vector afterInitParameter(JetRptDataContainer dc) {
        Vector vMapNames = null;
        if (append(dc)) {
            vMapNames = new Vector();
            ReportTools.addMappingNames(vMapNames, beforeRun.getDetailJoin());

            Vector _tmp = beforeRun.getDetailCols();

            if ((_tmp != null) && (_tmp.size() > 0)) {
                for (int i = 0; i < _tmp.size(); i++) {
                    ReportTools.addMappingNames(vMapNames, (String) _tmp.elementAt(i));
                }
            }

            _tmp = beforeRun.getParaInDetail();

            if ((_tmp != null) && (_tmp.size() > 0)) {
                for (int i = 0; i < _tmp.size(); i++) {
                    ReportTools.addMappingNames(vMapNames, (String) _tmp.elementAt(i));
                }
            }
        }
        return vMapNames;
    }

    /**
     * Return true if the engine has a report filter to apply to the specified
     * container.
     */
    protected boolean hasRptFilter(JetRptDataContainer dc) {
        boolean hasRptFilter = false;
        if (getType() == 1)
            hasRptFilter = afterRun(dc);
        else if (getType() == 2)
            hasRptFilter = append(dc);

        return hasRptFilter;
    }

    /**
     * True when the current link info lists the container's instance name as a target.
     */
    private boolean afterRun(JetRptDataContainer dc) {
        boolean _result = false;
        String instName = dc.getInstName();

        if (afterRun != null) {
            Vector tmp = afterRun.getTargetName();

            if (tmp != null)
                _result = tmp.contains(instName);
        }

        return _result;
    }

    /**
     * True when the current detail info lists the container's instance name as a target component.
     */
    private boolean append(JetRptDataContainer dc) {
        boolean _result = false;
        String instName = dc.getInstName();

        if (beforeRun != null) {
            Vector tmp = beforeRun.getTargetCompName();

            if (tmp != null)
                _result = tmp.contains(instName);
        }

        return _result;
    }

    /**
     * Takes the link settings given to this engine (setLinkInfo, setLinkContainer, setDetailInfo,
     * setDetailContainer) over as the sub-link filters of the run, which parseRptFilter,
     * getRptFilter and refreshParamValuesUsingRptFilter read.
     */
    private void initSubLinkFilters() {
        afterRun = linkInfo;
        append = linkContainer;
        beforeRun = detailInfo;
        blName = detailContainer;
    }

    /**
     * Get the report filter for the given data container.
     */
    protected IExpression getRptFilter(JetRptDataContainer dc)
        throws JRScheduleException {

        // Type 1 builds the filter from the link container with the sub-link processor; type 2
        // builds it from the detail container, for target containers only.
        IExpression rptFilter = null;

        if (getType() == 1)
            rptFilter = ReportTools.getIExpression(dc, append,
														  subLinkProcessor, getUniverse());
        else if (getType() == 2)
            rptFilter = bRestart(dc);

        return rptFilter;

    }

    /**
     * Applies the parameter values held by the sub-link or detail settings,
     * depending on the engine type, to the corresponding parameter objects.
     */
    protected void refreshParamValuesUsingRptFilter() {
        if (getType() == 1)
            applySubLinkParams(append);
        else if (getType() == 2)
            bInitRun(blName);
    }

    /**
     * All parameter values from the given sublink relations are applied in
     * order to their corresponding parameter objects.
     */
    void applySubLinkParams(JSubLinkContainer jcSubLink) {

        // Parameters are looked up by upper-cased column name. When several sub links name the
        // same parameter, the last one wins.
        if (jcSubLink != null) {
            final List list = jcSubLink.getSubLinks();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DbValueComparer sublink = (DbValueComparer) list.get(i);
                    String colName = sublink.getColumnName();
                    ParamDesc paramObj = getParameter(colName.toUpperCase());
                    if (paramObj != null) {
                        paramObj.set(sublink.getValue());
                    } else if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Parameter" + colName
										+ "in sublink have not used in report");
                    }
                }
            }
        }

    }

    /**
     * Sets each parameter named in the detail container's value map to its DbValue; names that are
     * not parameters are only traced.
     */
    void bInitRun(JDetailContainer bIRun) {

    	if (bIRun != null) {
            final Map paramCols = bIRun.getParamValues();
            if (paramCols != null && paramCols.size() > 0) {
                String[] paramNames = (String[]) paramCols.keySet().toArray(new String[0]);
                for (int i = 0; i < paramNames.length; i++) {
                    String paramName = paramNames[i];
                    ParamDesc paramObj = getParameter(paramName.toUpperCase());
                    if (paramObj != null) {
                        paramObj.set((DbValue) paramCols.get(paramName));
                    } else if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Parameter" + paramName
										+ "in sublink have not used in report");
                    }
                }
            }
        }

    }

    /**
     * Return true if the browse filter applies to the container and one is set for it.
     */
    public boolean hasFilterInfoForAction(JetRptDataContainer jDC) {
        boolean b = false;
        if (isApplyBrowserFilter(jDC)) {
            String instName = jDC.getInstName();
            Object obj = rptViewCenter.getBrowseFilter(instName);
            if (obj != null)
                b = true;
        }
        return b;
    }

    /**
     * 判断该数据集是否应用数据集的过滤器
     */
    public boolean isApplyBrowserFilter(JetRptDataContainer jDC) {
        // False when the container has no data set or its data set center is missing.
        boolean b = false;

        DataSet dataSet = ReportTools.getDataSet(jDC);
        if (dataSet != null) {
        	String dataSetName = dataSet.getName();
            DataSetCenter dsC = getReportSetCenter().getDataSetCenter(dataSetName);
            if (dsC != null)
                b = dsC.isApplyBrowseFilter();
        }
        return b;
    }

    /**
     * Get the filter expression of the given type, combined with the one saved
     * in the container info.
     */
    public IExpression getIExpressionInFilter(JetRptDataContainer jDC, int type, ContainerInfo containerInfo)
        throws JRScheduleException {
        // Other filter types give null. When the stored filter of this type in the given info is
        // boolean, the result is the AND of both; otherwise the new filter alone. prepareQuery
        // passes the parent's info, so an inheriting container also gets its parent's filter.
        IExpression exp = null;

        IExpression temp = null;
        try {
            if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
                temp = getRptFilter(jDC);
            } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION) {
                temp = ReportTools.getDataContainerLogic(jDC).getIExpression(jDC);
            } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL) {
                temp = ReportTools.getDataContainerLogic(jDC).getDrillIExpression(jDC);
            } else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER) {
                String containerName = jDC.getInstName();
                temp = rptViewCenter.getBrowseFilter(containerName);
            }
            else
                return exp;

            IExpression temp2 = null;
            if (containerInfo != null) {
                temp2 = (IExpression) containerInfo.getFilterInfo(type);
            }
            if (temp2 instanceof IBooleanExpression)
                exp = ReportTools.getAndExpression(temp, (IBooleanExpression) temp2);
            else
                exp = temp;
        } catch (ConditionException e) {
            throw new JRScheduleException(225002,
							                     new String[]{" DataContainer ["+ jDC.getInstName() +"]"}, e);
        }
        return exp;
    }

    /**
     * Get the branch-to-filter table of the given filter type, merged with the one
     * saved in the container info.
     */
    public Hashtable getBranchToFilter(JetRptDataContainer jDC, int type, ContainerInfo containerInfo)
        throws JRScheduleException {
        // Only the report filter type has branch filters; other types give null.
        Hashtable hashBranchToFilter = null;
        if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER) {
            Hashtable temp = getBranchToFilter(jDC);
            Hashtable temp2 = null;
            if (containerInfo != null) {
            	temp2 = (Hashtable) containerInfo.getFilterInfo(type);
            }
            hashBranchToFilter = ReportTools.mergeBranchToFilter(temp, temp2);
        }
        return hashBranchToFilter;
    }

    public Hashtable getBranchToFilter(JetRptDataContainer jDC) throws JRScheduleException {
        Hashtable hashBranchToFilter = null;

        // Only type-1 engines with a link container produce branch filters; ReportTools fills the
        // table from the container's field and formula branches.
        if (getType() == 1) {
            if (append != null) {
                hashBranchToFilter = new Hashtable();
                String _redID = jDC.getInstName();
                ContainerInfo ci = getContainerInfo(_redID);
                ReportTools.getBranchToFilter(_redID,
												     ci == null ? null : ci.fldToBranch,
												     ci == null ? null : ci.getFmlToBranch(),
												     append,
												     hashBranchToFilter,
														getParameters(),
														getUniverse());
            }
        }
        return hashBranchToFilter;
    }


    /**
     * Generates an expression from blName when the given container is one of
     * the target components of beforeRun.
     *
     * @param jDC the container whose data may be affected.
     * @return The expression if it can be formed, or null if it can not.
     */
    private IExpression bRestart(JetRptDataContainer jDC) throws JRScheduleException {

        IExpression brushExp = null;

        if ((beforeRun != null) && (blName != null)) {
            String _redID = jDC.getInstName();

            Vector targets = beforeRun.getTargetCompName();
            if (targets != null && targets.contains(_redID)) {
                try {
                    brushExp = ReportTools.getExpression(blName, getUniverse());
                } catch (ConditionException e) {
                    throw new JRScheduleException(225002,
										new String[]{" DataContainer [" + jDC.getInstName() + "]"}, e);
                }
            }
        }

        return brushExp;
    }

    @Override
    protected boolean hasFilterInfo(JetRptDataContainer jDC) {
        // Sub engines use only the inherited check; main engines also count a report filter from
        // the link or detail settings.
        if (super.hasFilterInfo(jDC))
            return true;

        if (!(this instanceof JSubReportEngine)) {
            return hasRptFilter(jDC);
        }

        return false;
    }

    /**
     * Get the container info for the given instance name.
     *
     * @return The info. The ContainerInfo object may be null.
     */
    public ContainerInfo getContainerInfo(String instName) {
        ContainerInfo info = null;
        if (rptViewCenter != null)
            info = rptViewCenter.getContainerInfo(instName);
        return info;

    }


    /**
     * Get group tree for the data container defined by the given parameters.
     */
    public synchronized jet.dataengine.api.Group getGroupTree(JetRptDataContainer jrdc,
                                                              JSubLinkContainer jslc,
                                                              boolean isRuntime)
        throws JRScheduleException, JRStopEngineException {
        // The stop check keeps new group trees from being built after stop.
        if (isStopping()) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, name()
							+ " STOP In JReportEngine.getGroupTree().");
            throw new JRStopEngineException(
                225026,
                new String[]{"engine is stopped when getting group "
								+ " tree."}, null);
        }

        return gtAccessor.getGroupTree(jrdc, jslc, isRuntime);
    }

    /**
     * Get group tree for the data container defined by the given parameters.
     */
    public jet.dataengine.api.Group getGroupTree(JetRptDataContainer jrdc, int queryID)
            throws JRScheduleException, JRStopEngineException {

        // Null when the container does not resolve.
        Group root = null;
        JetRptDataContainer jDC = checkDataContainer(jrdc);
        if (jDC != null)
            root = gtAccessor.getGroupTree(jDC, queryID);

        return root;
    }


    public DbColDesc getSQLType(String colName) {
        return getSQLType(dataSourceName, uQueryName, colName);
    }


    public DbColDesc getSQLType(String dataSourceName, String queryName, String colName) {
        return universe.getSQLType(dataSourceName, queryName, colName);
    }

    /**
     * true until setToken registers a CPU token; preinitEngine checks the token only when this is
     * false.
     */
    boolean noToken = true;

    private CPUToken cpuToken;
    long tokenStart=0;

    int dhtmlLevel;
    JetRptReportPanel subReportPanel;
    Hashtable subReportPanels;

    private IntKeyHashtable colsInRptTable = new IntKeyHashtable();
    private IntKeyHashtable widthFldInTable = new IntKeyHashtable();
    private JFieldValueNLSManager nlsManager = null;

    Hashtable lookupTable;
    private boolean queryFlag = false;
    private boolean containerFlag = false;

    /**
     * Looks the column up in the universe first, then among the container's on-the-fly formulas. A
     * found description gets the column name set; an unknown data set type gives null.
     */
    public DbColDesc getSQLType(ContainerInfo ci, String colName){
        DbColDesc cd = null;
        if( ci.dataSetType != ContainerInfo.DATASET_UNKNOWN ){
            cd = getSQLType(ci.dataSourceName, ci.uQueryName, colName);
            if( cd == null ){
                Hashtable flyFormulas = getHtJetRptFlyFormulaCollection(ci);
                if( flyFormulas != null ){
                    JetUFormula formula = (JetUFormula)flyFormulas.get(colName);
                    if( formula != null )
                        cd = formula.getColDesc();
                }
            }
            if( cd != null )
                cd.setColName(colName);
        }
        return cd;
    }

    /**
     * Builds a report formula from the measure entity and takes its column description only if it
     * parsed; a syntax error is logged and gives null.
     */
    protected DbColDesc getMeasureSQLType(ContainerInfo ci, String colName){
        DbColDesc cd = null;
        if( ci.dataSetType != ContainerInfo.DATASET_UNKNOWN ){
            MeasureInfo measureInfo = (MeasureInfo)getResourceEntity(ci, colName, true);
            JetRptFormula formula;
            try{
                formula = ReportTools.buildRptFormula(colName, measureInfo,
                        ci.parseEngine == null ? null : ci.parseEngine.getFormulaContainer());
            }catch( FormulaSyntaxErrorException fse ){
                if (JRLog.isError(2))
                    JRLog.error(2, fse);
                return null;
            }
            if( formula.formulainfo.parseOK )
                cd = formula.getColDesc();
            if( cd != null )
                cd.setColName(colName);
        }
        return cd;
    }

    /**
     * 0 gives "ASC", 1 gives "DESC", any other value gives null.
     */
    public static String mapOrderToDBMS(int order){
        String dbmsOrder = null;
        switch( order ){
            case 0:
                dbmsOrder = "ASC";
                break;
            case 1:
                dbmsOrder = "DESC";
                break;
            default:
                break;
        }
        return dbmsOrder;
    }
	
    /**
     * Runs the report's before-run URL when one is set, with the client name; returns true when
     * none is set. Exceptions reach the caller.
     */
    public boolean beforeRun( EngineExecuter engineExecuter) throws Exception{
        boolean bOK = true;
        String curUrl = rptReport.beforeRun.get();
        if( curUrl != null && curUrl.length() != 0 ){
            JURL url = new JURL( curUrl, engineExecuter );
            url.setClientName( clientName );
            bOK = url.exec();
        }
        return bOK;
    }

    public boolean afterRun(){
        return afterRun( getRptSetEngine().getEngineExecuter() );
    }
    /**
     * The URL's parameter placeholders are resolved first. Exceptions are reported to the
     * listeners and the result then stays true.
     */
    public boolean afterRun(EngineExecuter engineExecuter){
        long b = System.currentTimeMillis();
        if (JRLog.isTrace(5))
			JRLog.trace( 5, name()+" afterRun() In JReportEngine!!! Begin at:" + new Timestamp(b) );

        boolean bOK = true;
        String curUrl = rptReport.afterRun.get();
        Exception eOccur = null;
        if( curUrl != null && curUrl.length() != 0 ){
            try{
                bOK = createJURL( curUrl, engineExecuter ).exec();
            }catch( Exception e ){
                eOccur = e;
            }finally{
                if( eOccur != null && listeners != null ){
                    int size = listeners.size();
                    for( int i=0; i<size; i++ )
                        ((EngineErrorListener)listeners.elementAt( i )).noteError( Thread.currentThread(), eOccur, 1, "Failed to call afterRun!" );
                }
            }
        }
        return bOK;
    }

    /**
     * Parameters are refreshed from the link or detail settings first, so the URL sees the linked
     * values.
     */
    public boolean afterInitParameter(EngineExecuter engineExecuter) throws Exception{
        boolean bOK = true;
        String curUrl = rptReport.afterInitParameter.get();
        if( curUrl != null && curUrl.length() != 0 ){
            refreshParamValuesUsingRptFilter();
            bOK = createJURL( curUrl, engineExecuter ).exec();
        }
        return bOK;
    }

    // Builds the URL, replacing "@name" arguments with the display values of the report parameters
    JURL createJURL( String curUrl, EngineExecuter engineExecuter ) throws Exception{
        JURL jurl = new JURL( curUrl, engineExecuter );
        String[] params = jurl.getParams();
        if( params != null ){
            for( int i=0; i<params.length; i++ )
                if( params[i].startsWith( "@" ) ){
                    ParamDesc pDesc = getParameter( params[i].substring(1).toUpperCase() );
                    if(pDesc != null ){
                        DbValue value = pDesc.getValue();
                        if(pDesc.isMultipleValue()){
                            params[i] = Tools.toString(pDesc.getMultiDisplayValue((fArray)value, Locale.getDefault()));
                        }else{
                            params[i] = pDesc.getDisplayValue(value,Locale.getDefault());
                        }
                    }else{
                        if( JRLog.isError(2))
                            JRLog.error( 2, "Can not find parameter : "+params[i].substring(1).toUpperCase());
                    }
                }
        }
        jurl.setClientName( clientName );
        return jurl;
    }

    @Override
    public boolean preinitEngine(boolean isTill) throws EngingPreinitException{
        // A cleared engine returns false without initialising. With a CPU token, the token is
        // checked before and after, the second time with the time spent.
        Boolean b = false;
        synchronized (lock){
        if(canUsed){
        if (JRLog.isTrace(5)){
			JRLog
					.trace(
							5,
							name()
									+ " *** the current report template in report enigne when preinitEngine is:  rptReport = "
									+ rptReport + ", rptReport_Run = "
									+ rptReport_Run);
			}
        super.setNameInfo(name());
        long useTokenTime=0;
        if( !noToken ){
            cpuToken.checkToken( this, useTokenTime, true );
            tokenStart = System.currentTimeMillis();
        }

        b = super.preinitEngine(isTill);

        if( !noToken ){
            useTokenTime = System.currentTimeMillis() - tokenStart;
            cpuToken.checkToken( this, useTokenTime, false );
        }}}
        return b.booleanValue();
    }

    public JavaFormula getJavaFormula(){
         return getJavaFormula(rptReport.getRptBody());
    }
    
    /**
     * Returns the formula container that prepareQuery stored for the container; null when the
     * container has no info or the check fails.
     */
    public JavaFormula getJavaFormula(JetRptDataContainer dc){
        JavaFormulaContainer formulaContainer = null;
        try {
        	dc = checkDataContainer(dc);
        	ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());
        	
            if (ci != null) {
                formulaContainer = ci.getJavaFormula();
            }
        } catch (JRScheduleException jse) {
            if (JRLog.isError(2))
			JRLog.error(2,jse);
        }
        return formulaContainer;
    }

    /**
     * Creates a new instance on each call from the class loaded in prepareRun; any failure is
     * logged and gives null.
     */
    public JavaFormula getFlyJavaFormula(String datasource, String queryname, String cName){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo mrdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(datasource);
            if(mrdsi!= null)
                jf = buildJavaFormula(mrdsi.getFlyJavaFormulaClass(queryname, cName));
        }catch(Throwable e){
            if (JRLog.isError(2))
    			JRLog.error(2,e);
        }
        return jf;
    }

    public JavaFormula getCFJavaFormula(String dName){
        JavaFormula jf = null;
        try{
            RptRuntimeDataSourceInfo mrdsi = (RptRuntimeDataSourceInfo)getRptRuntimeDataSourceInfo().get(dName);
            if(mrdsi!= null)
                jf = buildJavaFormula(mrdsi.getCFJavaFormulaClass());
        }catch(Throwable e){
            if (JRLog.isError(2))
    			JRLog.error(2,e);
        }
        return jf;
    }

    /**
     * Returns the existing connection if there is one. Otherwise opens one through
     * ConnectionsBroker with the engine's URL, user, password and driver, each taken from the
     * universe's JDBC connection when null. Non-JDBC data sources give null.
     */
    @Override
    public Connection getUsedConnection() {
        Connection conn = getConnection();
        String url = super.strURL;
        String uid = super.strUID;
        String pswd = super.strPSWD;
        String jdbcDrv = super.strJdbcDriver;

        if( conn != null )
            return conn;
        JetUJDBCConnection connection = null;
        JetUConnection jetUConn = universe.getDatabase(dataSourceName).getConnection();
        if( jetUConn != null && jetUConn instanceof JetUJDBCConnection ){
            connection = (JetUJDBCConnection)jetUConn;
            if( url == null )
                url = connection.getURL();
            if( uid == null )
                uid = connection.getUID();
            if( pswd == null )
                pswd = connection.getPSWD();
            if( jdbcDrv == null )
                jdbcDrv = connection.getJdbcDriver();
        }

        if( connection == null )
            return null;
        try{
            conn = ConnectionsBroker.getConnection(url, uid, pswd, jdbcDrv, connection.getTransactionIsolation(), connection.getReadOnly());
        }catch( SQLException sqle ){
            if (JRLog.isError(2))
                JRLog.error(2,sqle);
        }catch( ClassNotFoundException cnfe ){
            if (JRLog.isError(2))
                JRLog.error(2,cnfe);
        }
        return conn;
    }

    /**
     * Registers this engine with the token and turns on token checks; a null token leaves noToken
     * as it was.
     */
    public void setToken( CPUToken cpuToken ){
        this.cpuToken = cpuToken;
        if( this.cpuToken != null ){
            noToken = false;
            this.cpuToken.register(this);
        }
    }

    public int getIOTime() {
        return 0;
    }
    /**
     * HDS data sets report no I/O time, that is 0.
     */
    public long getDataIOTime(JetRptDataContainer dc)
                throws JRScheduleException, JRStopEngineException {
        long time = 0;
        try {
           if ( !(ReportTools.getDataSet(dc) instanceof JetRptHDSDataSet)){
	            if (dataEngine != null) {
	                int queryId = getQueryId(dc);
	                time = dataEngine.getIOTime(queryId);
	            }
			}
        } catch (DSException dse) {
            throw new JRScheduleException(225001,
						new String[]{" DataContainer ["+dc.getInstName()+"]"},
						dse
					);
        }
        return time;
    }
    /**
     * -1 once the communicator has finished, otherwise its current page number; 0 without a
     * communicator.
     */
    public int getPagingCount() {
        int pages = 0;
        if (communicator == null)
            pages = 0;
        else {
            if (communicator.isEngineFinished())
                pages = -1;
            else
                pages = communicator.getCurPageNum();
        }
        return pages;
    }
    public int getGroupingCount() {
        return 0;
    }
    public int getFetchingCount() {
        return 0;
    }
    public boolean isNoRecord() throws JRStopEngineException ,
                                            UnsupportedOperationException {
        return false;
    }

    /**
     * Defaults to true: no data engine, no query, no cursor or a failure all count as no records.
     * Cube-able cross tabs are asked through their cube cursor, other containers through their
     * group result.
     */
    public boolean isNoRecord(JetRptDataContainer dc) throws  JRStopEngineException {
        boolean isNoRecord = true;
        try {
            if (dataEngine != null && canGetGroupQuery(dc)) {
                int queryId;
                if (dc instanceof JetRptCTCrossTab && canGetCubeCursor((JetRptCTCrossTab) dc)) {
                    if(cursorAccessor != null){
                    	CubeCursor cubeCursor = cursorAccessor.getCubeViewCursor((JetRptCTCrossTab)dc);
                        if( cubeCursor != null)
                            isNoRecord = cubeCursor.isNoRecord();
                    }
                }
                else {
                    queryId = getQueryId(dc);
                    Group group = dataEngine.getResult(queryId);
                    if (group != null)
                        isNoRecord = group.isNoRecord();
                }
            }
            return isNoRecord;
        } catch (DSException dse) {
            if (JRLog.isError(2))
    			JRLog.error(2,
    						new String[] {"DSException in JReportEngine.isNoRecord(..)"},
                            dse
                            );
        } catch (JRScheduleException jse) {
            if (JRLog.isError(2))
    			JRLog.error(2,
    						new String[] {"JRScheduleException in JReportEngine.isNoRecord(..)"},
                            jse
                            );
        }
        return isNoRecord;
    }

    public Dimension getAppletSize(){
        return new Dimension(Unit.convertUnitToPixel(rptReport.iNAppletWidth),
                Unit.convertUnitToPixel(rptReport.iNAppletHeight));
    }

    /**
     * Needs a communicator whose main data stream is a JDataStream.
     */
    public DSObjectRecycler getRecycler(){
        return ((JDataStream)communicator.getMainDataStream()).getRecycler();
    }

    public void setSubLink(Vector vec){}
    /**
     * Reads the upper-cased named cell of the last record of the sub stream with this id.
     */
    public DbValue getReturnValue(String name, int id) throws JRStopEngineException { return ((DSSubStream)getCommunicator().getDataStream(id)).getLastRecord().getCell(name.toUpperCase());}

    /**
     * Both listener lists are handed to each communicator by setCommunicatorInfo; duplicates are
     * ignored.
     */
    public void addFinishedListener(FinishedListener fl ){
        if(finishedListeners==null)
            finishedListeners = new Vector(3);
        if( !finishedListeners.contains( fl ) )
            finishedListeners.addElement(fl);
    }
    public void addRefreshListener(EngineRefreshListener erl ){
        if(refreshListeners==null)
            refreshListeners = new Vector(3);
        if( !refreshListeners.contains( erl ) )
            refreshListeners.addElement(erl);
    }

    public String getInnerJoinCnd() { return null; }
    public String getWhereCnd() { return ""; }
	public UQueryEngine getQueryEngine() {
		return null;
	}
	public IntKeyHashtable getColsInRptTable(){
	    return colsInRptTable;
	}
	public IntKeyHashtable getWidthFldInTable(){
	    return widthFldInTable;
	}

    public void setDHTMLLevel(int newLevel){
        this.dhtmlLevel = newLevel;
    }
    public int getDHTMLLevel(){
        return dhtmlLevel;
    }
    public void setSubReportPanel(JetRptReportPanel fp){
        this.subReportPanel = fp;
    }
    /**
     * When filled from a Vector the keys are instance name plus ".cls", so lookups must use that
     * form.
     */
    public JetRptReportPanel getSubReportPanel(String reportName){
        if( subReportPanels != null )
            return (JetRptReportPanel) subReportPanels.get( reportName );
        return null;
    }
    public Vector getSubReportPanels(){
        Vector vec = new Vector();
        if( subReportPanels != null ){
            Enumeration enumer = subReportPanels.elements();
            while( enumer.hasMoreElements() )
                vec.addElement( enumer.nextElement() );
        }
        return vec;
    }
    /**
     * An empty vector clears the existing panels; null leaves them unchanged.
     */
    public void setSubReportPanel(Vector vec ){
        if( vec != null ){
            if( subReportPanels == null )
                subReportPanels = new Hashtable();
            else if( subReportPanels.size() > 0 )
                subReportPanels.clear();

            for( int i=0; i<vec.size(); i++ ){
                JetRptReportPanel subDhtml = (JetRptReportPanel)vec.elementAt(i);
                subReportPanels.put( subDhtml.getInstName()+".cls", subDhtml );
            }
        }
    }
    public void setSubReportPanel(Hashtable subFramePanels ){
        this.subReportPanels = subFramePanels;
    }

    private boolean linkedRpt = false;
    public void setLinkedRpt(boolean bOK){
        linkedRpt = bOK;
    }

    private boolean localSort =false;
    public void setLocalSort(boolean bOK){
        localSort=bOK;
    }

    /**
     * Each element must be a JetRptSubLink; its sub column supplies the mapping names.
     */
    protected Vector getMappingNameInSubLinks( List linkList ){
        Vector mappingNameList = new Vector();
        for( int i=0; i<linkList.size(); i++ ){
            JetRptSubLink curLink = (JetRptSubLink)linkList.get( i );
            ReportTools.addMappingNames( mappingNameList, curLink.sNSubColumn );
        }
        return mappingNameList;
    }

    /**
     * Returns a copy of the mapped fields plus the pre- and post-process columns of every group
     * model level, so the stored list is not changed. Null if the check fails or the container has
     * no info.
     */
    public Vector getMappingFldsInTemplate(JetRptDataContainer dc){
    	Vector mappingFlds = null;
    	try {
    		dc = checkDataContainer(dc);
			ContainerInfo ci = rptViewCenter.getContainerInfo(dc.getInstName());
			if (ci != null) {
				Vector tempVec = ci.mappingFlds;
				if (tempVec != null) {
					mappingFlds = (Vector) tempVec.clone();
				} else {
					mappingFlds = new Vector();
				}
				GroupModel ge = ci.getGroupModel();
				if (ge != null) {
					String preFld = null;
					String post = null;
					while (ge != null) {
						DbColDesc cd = ge.getPreprocess();
						if (cd != null) {
							preFld = cd.getColName();
							ReportTools.addMappingNames(mappingFlds, preFld);
						}
						cd = ge.getReprocess();
						if (cd != null) {
							post = cd.getColName();
							ReportTools.addMappingNames(mappingFlds, post);
						}
						ge = ge.nextToMe();
					}
				}
			}
		} catch (JRScheduleException jse) {
			if (JRLog.isError(2)) {
				JRLog.error(2, jse);
			}
            return mappingFlds;
        }
        return mappingFlds;
    }

    public Vector getCurrGroupLevelValue (JetRptDataContainer dc){
        return ReportTools.getGroupLevelValue(getFormulaQueue(dc), 0);
	}

/**
     * 判断子报表是不是共享子报表
     * @param subReport JetRptSubReport
     * @return boolean
     */
    private boolean isSharedSubReport(JetRptSubReport subReport) {
      // The view center comes from the main view engine when the set engine is a sub set engine.
      // The key is the engine's toString plus "_" plus the instance name for a sub-report engine,
      // else the instance name alone.
      boolean blName = false;
      ReportViewCenter rvc = null;
      JRptSetEngine re = this.getRptSetEngine();
      if (re instanceof JSubRptSetEngine) {
          rvc = ((JSubRptSetEngine)re).getMainViewEngine().getReportViewCenter();
      }
      else {
          rvc =  rptViewCenter;
      }
      String sm = null;
      if (this instanceof JSubReportEngine) {
          sm = this.toString() + "_" + subReport.getInstName();
      }
      else {
          sm = subReport.getInstName();
      }
      blName = rvc.isShared(sm);
      return blName;
    }

    /**
     * Non-shared sub reports come from this engine's center by instance name, shared ones from the
     * main view center. A null result throws only when a load failure was recorded; otherwise null
     * is returned.
     */
    public JSubReportEngine getSubReportEngine(JetRptSubReport subReport) throws JRSubReportMissedException{
      JSubReportEngine subEngine = null;
      boolean blName = this.isSharedSubReport(subReport);
      if (!blName)
        subEngine = rptViewCenter.getSubReportEngine(subReport.getInstName());
      else {
          blName = true;
          subEngine = null;
          JRptSetEngine re = this.getRptSetEngine();
          ReportViewCenter rvc = null;
          if (re instanceof JSubRptSetEngine) {
              rvc = ( (JSubRptSetEngine)re).getMainViewEngine().
                  getReportViewCenter();
          }
          else {
              rvc =  rptViewCenter;
          }
          subEngine =  rvc.
              getSharedSubReportEngine(subReport);
      }
      if (subEngine == null) {
        this.checkMissedSubReport(subReport, blName);
      }
      return subEngine;
    }

    // Rethrows the recorded load failure of a missing sub report, if any
    private void checkMissedSubReport(JetRptSubReport subReport, boolean blName) throws JRSubReportMissedException {
      ReportViewCenter rvc = null;
      JRptSetEngine re = this.getRptSetEngine();
      if (re instanceof JSubRptSetEngine) {
          rvc = ((JSubRptSetEngine)re).getMainViewEngine().getReportViewCenter();
      }
      else {
          rvc =  rptViewCenter;
      }
      ReportCenter rc = rvc.getRptCenter();
      // Shared sub reports are keyed by the report set path plus the sub report's report set name.
      if (blName) {
        String subName = subReport.reportSet.get();
        String path = rvc.getReportViewEngine().getRptSetEngine().getReportSet().getPath();

        Exception exc = rc.getMissedSharedSubReportException(path + subName);
        if (exc != null) {
          throw new JRSubReportMissedException(220051, exc);
        }
      }
      else {
        Exception exc = rc.getMissedNoSharedSubReportException(subReport.getInstName());
        if (exc != null) {
          throw new JRSubReportMissedException(220051, exc);
        }
      }
    }

	
	private boolean dataContainerChecked = false;

	/**
	 * Only objects in a section whose parent is a group panel are checked. The model chain is
	 * first advanced to the level matching the panel's base group (equal names, or one a delimited
	 * prefix of the other); from there it walks through prevGroupModel and returns true when a
	 * level matches breakName in the same way.
	 */
	public boolean checkBreakNameValidationInTemplate(JetObject obj,
			String breakName)
	{
		boolean bValidation = false;

		JetRptSection section = getSectionByObject(obj);
		if (section != null && section.getParent() != null && section.getParent() instanceof JetRptGroupPanel)
		{
			JetRptGroupPanel gPanel = (JetRptGroupPanel) section.getParent();

			GroupModel model = null;
			String baseGroupName = "";

			JetRptDataContainer container = getContainerByObject(obj);
			if (container != null)
			{
				String containerName = container.getInstName();
				ContainerInfo ci = rptViewCenter.getContainerInfo(containerName);
				if (ci != null)
				{
					model = ci.getGroupModel();

					baseGroupName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gPanel, universe, ci.getDataSourceName(), ci.getQueryName(), ci.getBLName());
				}
			}

			if (baseGroupName != null && baseGroupName.trim().length() > 0 && model != null)
			{
				String nextRequireName;
				do
				{
					// If no level matches the base group, model ends null and the result is false.
					nextRequireName = model.getFullGroupByName();
					if (nextRequireName.equals(baseGroupName)
							|| nextRequireName.startsWith(baseGroupName + AggDesc.delim)
							|| baseGroupName.startsWith(nextRequireName + AggDesc.delim))
					{
						break;
					}
				} while ((model = model.nextToMe()) != null);

				while (model != null)
				{
					String cColumnName = model.getFullGroupByName();
					if (cColumnName.equals(breakName)
							|| cColumnName.startsWith(breakName + AggDesc.delim)
							|| breakName.startsWith(cColumnName + AggDesc.delim))
					{
						return true;
					}
					model = model.prevGroupModel();
				}
			}
		}
		return bValidation;
	}
// end method

	public int getQueryIndex(JetRptDataContainer rptDataContainer, Group group)
			throws JRScheduleException, JRStopEngineException
	{
		return gtAccessor.getQueryIndex(rptDataContainer, group);

	}

	/**
	 * The accessor's current query id for the resolved container, -1 when there is none. Needs the
	 * accessor that prepareRun creates.
	 */
	public int getQueryId(JetRptDataContainer rptDataContainer)
			throws JRScheduleException, JRStopEngineException
	{

		long startTime = 0;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}

		JetRptDataContainer checkedContainer = checkDataContainer(rptDataContainer);
		int currQid = -1;
		currQid = gtAccessor.getCurrQueryId(checkedContainer);

		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			JRLog.trace(5, 5225019, new Object[] { name(),
					rptDataContainer.getInstName(), new Integer(currQid),
					new Long(endTime - startTime).toString()
			});
		}
		return currQid;
	}

	/**
	 * A missing accessor or unknown group index throws instead of returning -1.
	 */
	public int getQueryIndex(JetRptDataContainer container, int groupIndex)
			throws JRScheduleException, JRStopEngineException
	{
		int queryIndex = -1;
		long startTime = 0;

		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}

		if (gtAccessor != null)
		{
			queryIndex = gtAccessor.getQueryIndex(container, groupIndex);
		}
		if (queryIndex == -1)
		{
			throw new JRScheduleException(225025, new Object[] {
					container.getInstName(), new Integer(groupIndex) }, null);
		}
		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			JRLog.trace(5, 5225021, new Object[] { name(),
					container.getInstName(), new Integer(groupIndex),
					new Integer(queryIndex),
					new Long(endTime - startTime).toString()
			});
		}
		return queryIndex;
	}

	
	/**
	 * Caching is allowed unless a link or detail parameter of this engine is used in the
	 * container's query.
	 */
	protected boolean canCacheFilter(JetRptDataContainer rptDataContainer)
	{
		Vector linkContainers = new Vector();
		this.getRptSubLinkContainers(linkContainers);
		return canCachedParamValue(rptDataContainer, linkContainers);
	}

	/**
	 * Adds the container given to setLinkContainer for type 1 or to setDetailContainer for type 2,
	 * when set.
	 */
	public void getRptSubLinkContainers(List list)
	{
		if (getType() == 1)
		{
			if (linkContainer != null)
			{
				list.add(linkContainer);

			}
		}
		
		else if (getType() == 2)
		{
			if (detailContainer != null)
			{
				list.add(detailContainer);
			}
		}
	}

	
	/**
	 * Example: a sub link on column "region" while REGION is a parameter used in the container's
	 * query gives false. No links, no data set or no parameters used in the query give true.
	 */
	public boolean canCachedParamValue(JetRptDataContainer rptDataContainer,
			List linkContainers)
	{
		if (linkContainers == null || linkContainers.size() == 0)
		{
			return true;
		}

		Vector paramNames = null;
		JetRptDataSet rptDs = (JetRptDataSet) ReportTools.getDataSet(rptDataContainer);
		if (rptDs != null)
		{
			paramNames = getRptSetEngine().getParamNamesUsedInQuery(
					rptDs.getDataSourceName(),
					rptDs.getQueryName());
		}

		if (paramNames == null || paramNames.size() == 0)
		{
			return true;
		}

		Object sublink = null;
		Object rpt = null;
		for (int i = 0; i < linkContainers.size(); i++)
		{
			rpt = linkContainers.get(i);
			if (rpt instanceof JSubLinkContainer)
			{
				List sublinks = ((JSubLinkContainer) rpt).getSubLinks();
				for (int j = 0; j < sublinks.size(); j++)
				{
					sublink = sublinks.get(j);
					String paramName = ((DbValueComparer) sublink).getColumnName().toUpperCase();
					if (getParameters().containsKey(paramName)
							&& paramNames.contains(paramName))
					{
						return false;
					}
				}
			}
			else if (rpt instanceof JDetailContainer)
			{
				Map map = ((JDetailContainer) rpt).getParamValues();
				if (map != null && map.size() > 0)
				{
					String[] paramNs = (String[]) map.keySet().toArray(
							new String[0]);
					for (int j = 0; j < paramNs.length; j++)
					{
						String paramn = paramNs[j].toUpperCase();
						if (getParameters().containsKey(paramn)
								&& paramNames.contains(paramn))
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	String describeReportInstance()
	{
		String rptSetName = getRptSetInstName();
		String rptName = (rptReport == null) ? null : rptReport.getDisplayName();

		return "(" + rptSetName + " /" + rptName + ")" + this;
	}

	/**
	 * Used as the prefix of every trace message of this engine.
	 */
	@Override
	public String name()
	{
		return "[MainEngine " + describeReportInstance() + "]: ";
	}

	/**
	 * Null for a null class or when instantiation fails; failures are logged, not thrown. The
	 * class needs an accessible no-argument constructor.
	 */
	public JavaFormula buildJavaFormula(Class formulaClass)
			throws JRScheduleException
	{
		JavaFormula jf = null;
		ReflectiveOperationException cause = null;
		try
		{
			if (formulaClass != null)
			{
				jf = (JavaFormula) formulaClass.newInstance();
			}
		}

		catch (InstantiationException e)
		{
			cause = e;
		}
		catch (IllegalAccessException e)
		{
			cause = e;
		}
		finally
		{
			if (cause != null && JRLog.isError(2))
			{
				JRLog.error(2, cause);
			}
		}

		return jf;
	}

	
	public String getEngineKeyWord()
	{
		return rptViewCenter.getEngineKeyWord();
	}

	
	/**
	 * -1 without a data set; otherwise the data set center must exist.
	 */
	public int getCubeQueryId(JetRptCTCrossTab crossTab)
	{
		int queryId = -1;

		DataSet set = ReportTools.getDataSet(crossTab);
		if (set != null)
		{
			String setName = set.getName();
			queryId = getReportSetCenter().getDataSetCenter(setName).getCubeQueryId();
		}
		return queryId;

	}
// end method

	public boolean canGetCubeCursor(JetRptDataContainer rptDataContainer)
	{
		String containerName = rptDataContainer.getInstName();
		ContainerInfo ci = rptViewCenter.getContainerInfo(containerName);
		if (ci != null)
		{
			return ci.isCubeAble();
		}
		return false;
	}

	public CubeCursor getCubeViewCursor(JetRptCTCrossTab crossTab)
			throws JRScheduleException, JRStopEngineException
	{
		return cursorAccessor.getCubeViewCursor(crossTab);
	}


	private DimensionNameManager getDimensionNameManager(DataSet dataSet)
	{
		return this.getReportViewCenter().getDimensionNameManager(
				dataSet.getName());
	}

	
	public String getMappingNameByDimName(DataSet set, String qualifiedDimName)
	{
		return getDimensionNameManager(set).getMappingNameByDimName(
				qualifiedDimName);
	}

	
	public String getDimNameByMappingName(DataSet set, String mappingName)
	{
		return getDimensionNameManager(set).getDimNameByMappingName(mappingName);
	}

	/**
	 * Non-unique requests use the current query ids, unique ones all query ids of the component
	 * tree. Non-HDS unique lists come from the data engine directly; in every other case each
	 * result is awaited, its leaf model chosen, and the values collected with GroupTool.
	 */
	public JDbBufferData getValueList(JetRptDataContainer rptDataContainer,
			String columnName, boolean isUnique, boolean isALL)
			throws JRScheduleException, JRStopEngineException
	{
		JDbBufferData dbBufferData = null;

		try
		{
			JetRptDataContainer checkedContainer = checkDataContainer(rptDataContainer);
			if (checkedContainer == null)
				return dbBufferData;

			ContainerInfo container = getContainerInfo(checkedContainer.getInstName());

			List queryIds = null;
			if (!isUnique)
			{
				queryIds = getCurQueryIds(rptDataContainer);
			}
			else
			{
				queryIds = getTreeQueryIds(rptDataContainer);
			}
			// No query ids yields null.
			if (queryIds == null || queryIds.size() <= 0)
				return null;

			Group[] results = null;
			GroupModel[] gms = null;
			String branchName = "";
			// branchName ends as the first branch matching the column's branch, or as the last
			// branch when none matches.
			if (container.dataSetType == ContainerInfo.DATASET_HDS)
			{
				Hashtable fldToBranch = container.getFldToBranch();
				Hashtable fmlToBranch = container.getFmlToBranch();
				String availableBranch = ReportTools.getAvailableBranch(columnName, fldToBranch, fmlToBranch);

				Vector vBranch = container.getBranchNames();
				if (vBranch != null)
				{
					for (int i = 0; i < vBranch.size(); i++)
					{
						branchName = (String) vBranch.elementAt(i);
						// an empty branch name on either side matches any branch
						if (branchName.startsWith(availableBranch + ".")
								|| branchName.equals(availableBranch) || (branchName.trim().length() == 0)
								|| (availableBranch.trim().length() == 0))
						{
							break;
						}
					}
				}
			}

			if (container.dataSetType != ContainerInfo.DATASET_HDS && isUnique)
			{
				int[] qids = new int[queryIds.size()];
				for (int i = 0; i < qids.length; i++)
				{
					qids[i] = ((Integer) queryIds.get(i)).intValue();
				}
				dbBufferData = dataEngine.getValueList(qids, columnName, isALL);
			}
			else
			{
				int size = queryIds.size();
				results = new Group[size];
				gms = new GroupModel[size];
				for (int i = 0; i < size; i++)
				{
					int qid = ((Integer) queryIds.get(i)).intValue();

					JQuery query = dataEngine.getQuery(qid);
					results[i] = dataEngine.getResult(qid);

					// Values can only be read from a complete result; a stop during the wait
					// aborts with a stop exception.
					results[i].waitWholeReady();

					if (isStopping())
					{
						if (JRLog.isTrace(5))

						{
							JRLog.trace(5, name()
									+ " STOP In JReportEngine.getValueList.");
						}
						throw new JRStopEngineException(
								225026,
								new String[] { "engine is stopped when getting value list." },
								null);
					}

					GroupModel gm = results[i].getGroupModel();
					if (container.dataSetType == ContainerInfo.DATASET_HDS)
					{
						LeafGroupList leafList = (LeafGroupList) ((JHDSQuery) query).getRecordModel().getGroupables().get(branchName);
						if (leafList != null)
						{
							gms[i] = leafList.getLeafModel();
						}
						else
						{
							gms[i] = gm.getLeaf();
						}
					}
					else
					{
						gms[i] = gm.getLeaf();
					}

				}
				if (isUnique)
				{
					dbBufferData = GroupTool.getOriginalValueList(results, gms, columnName, isALL);
				}
				else
				{
					dbBufferData = GroupTool.getValueList(results, gms, columnName, isALL);
				}
			}
		}
		catch (DSException e)
		{
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + rptDataContainer.getInstName() + "]" }, e);
		}
		return dbBufferData;
	}

	private List getTreeQueryIds(JetRptDataContainer rptDataContainer)
			throws JRScheduleException
	{
		rptDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getComponentQueryIds(rptDataContainer);
	}

	public List getCurQueryIds(JetRptDataContainer rptDataContainer)
			throws JRScheduleException
	{
		rptDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getCurQueryIds(rptDataContainer);
	}

	/**
	 * Null without an accessor; HDS asks for component queries, other sets for group queries.
	 */
	public List getQueryIds(JetRptDataContainer rptDataContainer, boolean isHDS)
			throws JRScheduleException
	{
		if (gtAccessor == null)
		{
			return null;
		}
		rptDataContainer = checkDataContainer(rptDataContainer);
		if (isHDS)
		{
			return gtAccessor.getComponentQueryIds(rptDataContainer);
		}
		else
		{
			return gtAccessor.getGroupQueryIds(rptDataContainer);
		}
	}
	

	/**
	 * Non-HDS containers also close their cube view cursor.
	 */
	public void closeQuerysForSelf(JetRptDataContainer rptDataContainer, boolean isHDS)
			throws JRScheduleException
	{
		if (cursorAccessor != null && !isHDS)
		{
			cursorAccessor.closeCubeViewCursor(rptDataContainer);
		}
		if (gtAccessor != null)
		{
			if (isHDS)
			{
				gtAccessor.closeComponentQuery(rptDataContainer);
			}
			else
			{
				gtAccessor.closeGroupQuery(rptDataContainer);
			}
		}
	}

	public void closeAllGroups()
	{
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
					+ "closeAllGroups() begin at:"
					+ new Timestamp(System.currentTimeMillis()));
		}

		if (gtAccessor != null)
		{
			gtAccessor.closeAllGroups();
		}
	}


	/**
	 * Outside DHTML, frees the container's current group buffer unless its data is kept for reuse;
	 * the peak group size is recorded first and the current query id reset to -1. When the
	 * container cannot be cached, the root raw query is closed too, after buffers of descendants
	 * on the same raw query.
	 */
	public void freeCurrentGroupResource(JetRptDataContainer rptDataCont)
	{
		if (JRLog.isTrace(5))
		{
			JRLog.trace(
					5,
					name()
							+ "\t... freeCurrentGroupResource...begin at: "
							+ new Timestamp(System.currentTimeMillis())
							+ " , rptDataContainer =  "
							+ rptDataCont.getInstName());
		}
		int currQid = -1;
		try
		{
			if (gtAccessor != null && !isDHTML())
			{
				JetRptDataContainer rptDataContainer = checkDataContainer(rptDataCont);
				if (rptDataContainer != null)
				{
					currQid = gtAccessor.getCurrQueryId(rptDataContainer);
					if (currQid != -1)
					{
						int rid = -1;
						IntVector relatedQids = null;
						ContainerInfo ci = getContainerInfo(rptDataContainer.getInstName());
						boolean boo = canCachedParamValue(ci, currQid);

						// Data is kept only when all hold: real data inheritance, no filter, no
						// browse filter and cacheability by parameter value.
						if (!ReportTools.isRealDataInherit(rptDataContainer)
								|| hasFilterInfo(rptDataContainer)
								|| hasFilterInfoForAction(rptDataContainer)
								|| !boo)
						{
							JQuery query = dataEngine.getQuery(currQid);
							if (query instanceof JGroupQuery)
							{
								// The raw query is found through the group query's original base,
								// a component filter query whose own base leads to the root raw
								// query.
								int baseId = ((JGroupQuery) query).getOriginalBaseId();
								JComponentFilterQuery qCF = (JComponentFilterQuery) dataEngine.getQuery(baseId);
								rid = ReportTools.getRootRawQuery(qCF.getBaseId(), dataEngine).getQueryId();
							}

							int maxSizeG = ci.getMaxGSize();
							DataCacheInfo gDCI = dataEngine.getDataCacheInfo(currQid);
							int gQSize = 0;
							if (gDCI != null)
							{
								gQSize = gDCI.getUsedMemory();
							}
							if (gQSize > maxSizeG)
							{
								ci.setMaxGSize(gQSize);
							}

							// closeDataBuffer returns the ids of other group queries still on the
							// same raw query; they are closed in descendants before the raw query
							// itself.
							relatedQids = gtAccessor.closeDataBuffer(rptDataCont, currQid, rid);
							ci.setCurrQid(-1);
							if (rid != -1 && !boo)
							{
								int maxSizeR = ci.getMaxRSize();
								DataCacheInfo rDCI = dataEngine.getDataCacheInfo(rid);
								int rQSize = rDCI.getUsedMemory();
								if (rQSize > maxSizeR)
								{
									ci.setMaxGSize(rQSize);
								}

								if (relatedQids != null && relatedQids.size() > 0)
								{
									
									freePosterityGroupResources(rptDataCont, relatedQids, rid);

								}
								gtAccessor.closeLocalRQueryByRawId(rid);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,
						"Free Current Group Resource error! for dataContainer[ "
								+ rptDataCont.getInstName() + "]", e);
			}
		}

		if (JRLog.isTrace(5))
		{
			JRLog.trace(
					5,
					name()
							+ "\t... freeCurrentGroupResource end at: "
							+ new Timestamp(System.currentTimeMillis())
							+ " , rptDataContainer =  "
							+ rptDataCont.getInstName() + ", currQid = "
							+ currQid);
		}
	}

	/**
	 * Searches the children listed by the view center that inherit data and allow template
	 * caching. Each returned list replaces the previous one, and the walk ends once no group query
	 * on the raw id remains.
	 */
	private void freePosterityGroupResources(JetRptDataContainer rootRdc,
			IntVector gIdsWithSameRid, int rid)
	{
		String name = rootRdc.getInstName();
		if (JRLog.isTrace(5))
		{
			JRLog.trace(
					5,
					name()
							+ "\t... freePosterityGroupResourceBy begin at: "
							+ new Timestamp(System.currentTimeMillis())
							+ " , root rptDataContainer =  " + name
							+ ", gIdsWithSameRid = " + gIdsWithSameRid
							+ ", rid = " + rid);
		}
		String[] containers = rptViewCenter.getChildrenDataContainerNames(name);
		JetRptDataContainer container = null;

		for (int i = 0; i < containers.length; i++)
		{
			ContainerInfo ci = getContainerInfo(containers[i]);
			if (ci == null)
				continue;
			container = ci.getContainer();

			if (ReportTools.isRealDataInherit(container) && ci.isCacheTempl())
			{
				List qids = gtAccessor.getCurQueryIds(container);
				if (qids != null)
				{
					for (int j = 0; j < qids.size(); j++)
					{
						int qid = ((Integer) qids.get(j)).intValue();
						if (gIdsWithSameRid.contains(qid))
						{
							gIdsWithSameRid = gtAccessor.closeDataBuffer(container, qid, rid);

							if (gIdsWithSameRid.size() == 0)
							{
								return;
							}
						}
					}
				}
			}
		}

	}

	
	/**
	 * Closes the buffer of one known query whatever its inheritance or filters, recording its peak
	 * size, and also closes the root raw query when the container cannot be cached. The container
	 * must have info and the query cache info.
	 */
	public void freeGroupResource(JetRptDataContainer rptDataContainer,
			int queryId)
	{
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
					+ "\t... freeGroupResource... , rptDataContainer =  "
					+ rptDataContainer.getInstName() + ", queryId = " + queryId);
		}
		try
		{
			if (gtAccessor != null && !isDHTML())
			{
				int rid = -1;
				ContainerInfo ci = getContainerInfo(rptDataContainer.getInstName());

				JQuery query = dataEngine.getQuery(queryId);
				if (query instanceof JGroupQuery)
				{
					int baseId = ((JGroupQuery) query).getOriginalBaseId();
					JComponentFilterQuery qCF = (JComponentFilterQuery) dataEngine.getQuery(baseId);
					rid = ReportTools.getRootRawQuery(qCF.getBaseId(), dataEngine).getQueryId();
				}

				int maxSizeG = ci.getMaxGSize();
				DataCacheInfo gDCI = dataEngine.getDataCacheInfo(queryId);
				int gQSize = gDCI.getUsedMemory();
				if (gQSize > maxSizeG)
				{
					ci.setMaxGSize(gQSize);
				}

				gtAccessor.closeDataBuffer(rptDataContainer, queryId, rid);

				if (rid != -1 && !canCachedParamValue(ci, queryId))
				{
					int maxSizeR = ci.getMaxRSize();
					DataCacheInfo rDCI = dataEngine.getDataCacheInfo(rid);
					int rQSize = rDCI.getUsedMemory();
					if (rQSize > maxSizeR)
					{
						ci.setMaxGSize(rQSize);
					}
					gtAccessor.closeLocalRQueryByRawId(rid);
				}
			}
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,
						"Free Group Resource error! for dataContainer[ "
								+ rptDataContainer.getInstName() + "]", e);
			}
		}
	}

	/**
	 * Ignores the group and frees the container's current query instead.
	 */
	public void freeGroupResource(JetRptDataContainer rptDataContainer,
			Group group)
	{
		freeCurrentGroupResource(rptDataContainer);
	}

	private Hashtable reportTreeCache = new Hashtable();



	volatile int rptFormulaLevel = 5;

	private volatile boolean cachedParamValue = false;


	Hashtable cubeCursorCache;

    int engineState;

    private Hashtable reportTreeTable = new Hashtable();
    private volatile boolean canBeSharedInTempl= false;

    /**
     * What are we here for - stop execution
     */
    @Override
    public void stop(){

        // The stop flag is set first so waiters and loops see it. Then the communicator (main
        // engine only), stream engine, shared and exclusive sub engines and group accessor are
        // stopped and the data thread is interrupted; none of them is awaited.
        setStopFlag();
        long _time1 = 0;
        if(JRLog.isTrace(5)) {
            _time1 = System.currentTimeMillis();
            JRLog.trace(5, name()+" Stop In JReportEngine!!! Begin at:" + new Timestamp(_time1));
        }

        if((!(this instanceof JSubReportEngine)) && (communicator != null)) {
            communicator.setBeStopping(true);
        }


        if(streamEngine != null) {
            streamEngine.stop();
        }

        if(rptViewCenter != null) {
            JSubRptSetEngine[] engines = rptViewCenter.getSharedSubEngines();
            int engLen = engines == null ? 0 : engines.length;
            for(int a = 0; a < engLen; a++) {
                if(engines[a] != null) {
                    engines[a].stop();
                    if(JRLog.isTrace(5)) {
                        JRLog.trace(5, name()+" Stop share SubRptSetEngines: " + engines[a] + ", in JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
                    }
                }
            }
            JSubReportEngine[] engines1 = rptViewCenter.getExclusiveSubEngines();
            engLen = engines1 == null ? 0 : engines1.length;
            for(int a = 0; a < engLen; a++) {
                if(engines1[a] != null) {
                    engines1[a].stop();
                }
            }
        }

        if(gtAccessor != null) {
            gtAccessor.stopRunning();
        }

        if(groupEngine != null) {
            try {
                // A thread that may not be interrupted is only forgotten.
                groupEngine.interrupt();
            } catch(SecurityException ex) {
                if(JRLog.isTrace(2)) {
                    JRLog.trace(2, "can not stop groupEngine started by JReportEngine");
                }
                groupEngine = null;
            }
        }
        if(JRLog.isTrace(5)) {
            long _time2 = System.currentTimeMillis();
            String rptViewName = name();
            JRLog.trace(5,5225010
                    , new Object[]{rptViewName
                        ,new Long(_time2-_time1).toString()});
            JRLog.trace(5, name() + "Stop In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));
        }
    }

    /**
     * What are we here for - stop executions: but only the stream engine.
     */
    public void stopLayoutOnly() {
        // Leaves the stop flag unset, so data loading goes on.
        if(JRLog.isTrace(5)) {
            String rptViewName = name();
            JRLog.trace(5, rptViewName + "\t... stopLayoutOnly() begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        if(streamEngine != null) {
            streamEngine.stop();
        }
    }

    /**
     * Clears sub engines, drops both accessors and the data thread, then clears the stop flag so
     * the engine can be started again. Communicator and stream engine are kept.
     */
    public void clear() {
        synchronized(lock) {
            long _time1 = 0;
            if(JRLog.isTrace(5)) {
                _time1 = System.currentTimeMillis();
                JRLog.trace(5, name()+" Clear In JReportEngine!!! Begin at:" + new Timestamp(_time1));
            }

            if(rptViewCenter != null) {
                JSubRptSetEngine[] engines = rptViewCenter.getSharedSubEngines();
                int engLen = engines == null ? 0 : engines.length;
                for(int a = 0; a < engLen; a++) {
                    if(engines[a] != null) {
                        engines[a].clear();
                        if(JRLog.isTrace(5)) {
                            JRLog.trace(5, name()+" Clear share SubRptSetEngines: " + engines[a] + ", in JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
                        }
                    }
                }
                JSubReportEngine[] engines1 = rptViewCenter.getExclusiveSubEngines();
                engLen = engines1 == null ? 0 : engines1.length;
                for(int a = 0; a < engLen; a++) {
                    if(engines1[a] != null) {
                        engines1[a].clear();
                    }
                }
            }

            if(gtAccessor != null) {
                gtAccessor.clearMem();
                gtAccessor = null;
            }
            if(cursorAccessor != null) {
                cursorAccessor.closeAllCubeViewCursor();
                cursorAccessor = null;
            }
            if(groupEngine != null && groupEngine.isAlive()) groupEngine.stop();
            // Resetting isStopping lets a later start pass its stop checks.
            clearStopFlag();
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, name()+" Clear In JReportEngine!!! End at:" + new Timestamp(System.currentTimeMillis()));
            }

            if(JRLog.isTrace(5)) {
                long _time2 = System.currentTimeMillis();
                String rptViewName = name();
                JRLog.trace(5,5225009
                        ,new Object[]{rptViewName
                            ,new Long(_time2-_time1).toString()});
            }
        }
    }

    /**
     * Final release: drops templates, universe and accessors, and for a main engine the
     * communicator and stream engine. The CPU token is released and canUsed set false even when a
     * step failed; a second call does nothing.
     */
    @Override
    public void clearMem() {
        synchronized(lock) {
            long _time1 = 0;
            if(canUsed == false) {
                return;
            }

            if(JRLog.isTrace(5)) {
                _time1 = System.currentTimeMillis();
                JRLog.trace(5, name()+" ClearMem In JReportEngine!!! Begin at:" + new Timestamp(System.currentTimeMillis()));
            }

            try {
                if(subLink != null) subLink.clear();
                currentRecord = null;
                currentGroup = null;
                vecSubReports.clear();
                javaFormula = null;
                rptReport = null;
                rptReportRun = null;
                universe = null;

                if(!(this instanceof JSubReportEngine)) {
                    if(communicator != null) {
                        if(JRLog.isTrace(5)) {
                            long _tmpTime = System.currentTimeMillis();
                            JRLog.trace(5,name()+" call communicator.clearMem()!!! In JReportEngine.clearMem() Begin at:" + new Timestamp(_tmpTime)+", communicator is: "+communicator);
                        }
                        communicator.clearMem();
                        communicator = null;
                    }
                    if(streamEngine!= null) {
                        if(JRLog.isTrace(5)) {
                            long _tmpTime = System.currentTimeMillis();
                            JRLog.trace(5,name()+" call streamEngine.clearMem()!!! In JReportEngine.clearMem() Begin at:" + new Timestamp(_tmpTime)+", streamEngine is: "+streamEngine);
                        }
                        streamEngine.clearMem();
                        streamEngine = null;
                    }
                    if(reportTreeTable != null) reportTreeTable.clear();
                }
                if(gtAccessor != null) {
                    gtAccessor.clearMem();
                    gtAccessor = null;
                }
                if(cursorAccessor != null) {
                    cursorAccessor.closeAllCubeViewCursor();
                    cursorAccessor = null;
                }
                if(reportThreadGroup != null) {
                    // ThreadGroup.destroy is called only when no thread in the group is active;
                    // the reference is dropped either way.
                    if(!reportThreadGroup.isDestroyed() &&
                            reportThreadGroup.activeCount() == 0) reportThreadGroup.destroy();
                    reportThreadGroup = null;
                }
                if(groupEngine != null && groupEngine.isAlive()) {
                    groupEngine.stop();
                    groupEngine = null;
                }
            }catch (Throwable ex) {
                if(JRLog.isError(2)) {
                    JRLog.error(2,ex );
                }
            }finally {
                if(cpuToken != null) {
                    cpuToken.release(this);
                }
                canUsed = false;
            }
            if(JRLog.isTrace(5)) {
                long _time2 = System.currentTimeMillis();
                String rptViewName = name();
                JRLog.trace(5,5225008
                        , new Object[]{rptViewName
                            ,new Long(_time2-_time1).toString()});
                JRLog.trace(5, rptViewName+" ClearMem In JReportEngine!!! End at:" + new Timestamp(_time2));
            }
        }
    }

    private void clearStopFlag() {
        synchronized(waitFinishLock) {
            isStopping = false;
            if(JRLog.isTrace(5)) {
                String rptViewName = name();
                JRLog.trace(5, rptViewName+" clearStopFlag() In JReportEngine!!!, isStopping is "+isStopping);
            }
            waitFinishLock.notifyAll();
        }
    }

    /**
     * Data threads of this engine, the stream engine's threads and, through recursion, those of
     * every sub engine; the list can include threads that have already ended.
     */
    public Thread[] getAllThreads() {
        java.util.List list = new ArrayList();
        if(threadGroup != null) {
            for(int a = 0; a < threadGroup.size(); a++) {
                list.add(threadGroup.get(a));
            }
        }
        if(streamEngine != null) {
            Thread[] threads = streamEngine.getAllThreads();
            int threadLen = threads == null ? 0 : threads.length;
            for(int a = 0; a < threadLen; a++) {
                list.add(threads[a]);
            }
        }
        if(rptViewCenter != null) {
            JSubReportEngine engines[] = rptViewCenter.getAllSubReportEngine();
            int engLen = engines == null ? 0 : engines.length;
            for(int a = 0; a < engLen; a++) {
                if(engines[a] != null) {
                    Thread[] threads = engines[a].getAllThreads();
                    int thrLen = threads == null ? 0 : threads.length;
                    for(int b = 0; b < thrLen; b++) {
                        list.add(threads[b]);
                    }
                }
            }
        }
        return (Thread[]) list.toArray(new Thread[0]);
    }

    /**
     * The thread list holds only this engine's data threads; stream and export details are filled
     * in when those objects exist.
     */
    public void getReportEngineInfo(ReportEngineInfo rptEngInfo) {
        if(threadGroup != null) {
            rptEngInfo.setAllThreads((Thread[]) threadGroup.toArray(new Thread[0]));
        }
        rptEngInfo.setEngineID(id);
        rptEngInfo.setEngineName(getRptViewName());
        if(streamEngine != null) {
            StreamEngineInfo sEngInfo = new StreamEngineInfo();
            streamEngine.getStreamEngineInfo(sEngInfo);
            rptEngInfo.setStreamEngineInfo(sEngInfo);
        }
        if(communicator != null) {
            ExportEngineInfo eEngInfo = new ExportEngineInfo();
            communicator.getExportEngineInfo(eEngInfo);
            rptEngInfo.setExportEngineInfo(eEngInfo);
        }
    }

    public int getLimitedRecNum() {
        return getRptSetEngine().getLimitedRecNum();
    }

    /**
     * Set engine type: 1 selects the sub-link handling and 2 the detail handling throughout this
     * class.
     */
    public int getType() {
        return getRptSetEngine().getType();
    }

  /**
   * A sub engine's main engine is the main view engine of its sub set engine.
   */
  public JReportEngine getMainReportEngine()
  {
    JReportEngine mainReportEngine = null;
    if (!(this instanceof JSubReportEngine))
      mainReportEngine = this;
    else
    {
      JRptSetEngine vrse = getRptSetEngine();
      mainReportEngine = ( (JSubRptSetEngine) vrse).getMainViewEngine();
    }
    return mainReportEngine;
  }

    /**
     * Only section objects and new tables are considered. Returns the parameter names the parse
     * engine found, or null when there are none.
     */
    public String[] getParamNameList(JetRptDataContainer dc) {
        String[] paramList = null;
        if((dc instanceof JetRptSectionObject) || (dc instanceof JetRptNewTable)) {
            try {
                dc = checkDataContainer(dc);
                if(dc != null) {
                    ContainerInfo contInfo = this.getContainerInfo(dc.getInstName());
                    MappingFldsParseTool parseEngine = contInfo.getParseEngine();
                    if(parseEngine != null) {
                        Set allParamSet = parseEngine.getParamsBuff().keySet();
                        if(allParamSet != null && allParamSet.size() >0){
                            paramList = (String[])allParamSet.toArray(new String[0]);
                        }
                    }
                }
            } catch(JRScheduleException ex) {
                if(JRLog.isError(2)) {
                    JRLog.error(2,ex );
                }
            }

        }
        return paramList;
    }

    public int getSortMemorySize() {
        return getRptSetEngine().getSortMemorySize();
    }

    /**
     * Starts from the template cache flag. A non-inheriting container whose data set uses
     * parameters loses it when the accessor reports the given id as not cached by parameter value.
     */
    private boolean canCachedParamValue(ContainerInfo cInfo, int limitedCount) {
        boolean canCached = cInfo.isCacheTempl();
        if(canCached) {
            // 如果该容器类------datacontainer或group或crosstab(矩阵或画布)不是自身数据继承类型
            //并且有带参数的动态数值类型sql,该容器的数据缓存标志就不应该是true
            boolean realDataInherit = ReportTools.isRealDataInherit(cInfo.getContainer());
            boolean containsPValSQLDS = false;
            Vector dsps = cInfo.getDataSetP();
            if(dsps != null && dsps.size() > 0) {
                containsPValSQLDS = true;
            }

            if(!realDataInherit && containsPValSQLDS &&
                    gtAccessor.isNoCachedByPValue(limitedCount)) {
                canCached = false;
            }
        }
        return canCached;
    }
    /**
     * 更新报表数据框架（结构）.<br>
     */
    public synchronized void updateRptTemplateAbso(JetRptReport repClone)
    {
        if(JRLog.isTrace(5)) {
            JRLog.trace(5, name()+" *** updateRptTemplateAbso in report enigne ( "+repClone+" )");
        }
        // Unlike updateRptTemplate, no container or query is remapped onto the new template.
        if(this.rptReport != repClone) {
            this.rptReport = repClone;
        }

        if(JRLog.isTrace(5)) {
            JRLog.trace(5, name()+" *** the current report template in report enigne after updateRptTemplateAbso is:  rptReport = "+this.rptReport+", rptReport_Run = "+this.rptReportRun);
        }
    }

    /**
     * 查找前台操作的数据的真实容器(主/子表)及操作数据的类型
     *
     * @param dcActions ActionRelationInfo[]
     * @return ActionRelationInfo[]
     */
    public ActionRelationInfo[] doActionInfo(ActionRelationInfo[] dcActions) throws jet.rptservice.api.exception.JRScheduleException, jet.JRStopEngineException {
        // Collects the affected containers of each action in order; one action can add zero, one
        // or two entries.
        java.util.Vector vActionInfo = new java.util.Vector();

        int dcActionLen = dcActions.length;
        for(int a = 0; a < dcActionLen; a++) {
            parseContainer(dcActions[a].getContainer(), dcActions[a].getDataLevel(), vActionInfo);
        }
        return (ActionRelationInfo[]) vActionInfo.toArray(new ActionRelationInfo[0]);
    }

    /**
     * Lists R1 and R2 entries for the container, for each descendant and, when it lies inside
     * another container, for that parent.
     */
    public Vector parseTemplate(JetRptDataContainer dc, JetRptDataContainer copythis) throws JRScheduleException, JRStopEngineException {
        Vector vect = new Vector(); //report-提供给前台操作的所有数据容器相关信息的容器
        String dcInstName = dc.getInstName();
        copythis.getInstName();

        String containNode[] = getAllDataContainerNodes();
        ContainerInfo rptViewCenterDCInfo = null;
        String parInsName = null;
        /*
         * 如果a_container是b_container中包含的子container，但b_container并不是直接父容器，
         * 则在这里将a_container和其直接父容器--c_container都加入到act_container容器中，
         * 因为对a_container的操作将引起其直接父容器--c_container中数据的改变
         */
        for(int i = 0; i < containNode.length; i++) {
            String allInsName = containNode[i];
            rptViewCenterDCInfo = rptViewCenter.getContainerInfo(allInsName);
            if(rptViewCenterDCInfo == null) {
                throw new JRScheduleException(225005, new String[]{allInsName}, null);
            }
            JetRptDataContainer mainOrIndepDC = rptViewCenterDCInfo.getContainer();

            // The search stops at the first info whose container is dc, taking the parent from
            // that info, or whose including list names dc, taking the including container as the
            // parent.
            if(mainOrIndepDC.getInstName().equals(dcInstName)) {
                if(rptViewCenterDCInfo.getParentContainer() != null) {
                    parInsName = rptViewCenterDCInfo.getParentContainer().getInstName();
                }
                break;
            }

            //判断dc是否是这个container的子容器
            Vector subDCInstList = rptViewCenterDCInfo.includingDC;
            if(subDCInstList.contains(dcInstName)) {
                parInsName = rptViewCenterDCInfo.getContainer().getInstName();
                break;
            }
        }

        JetRptDataContainer parentDC;
        vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R1));
        vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));

        String descendant[] = rptViewCenter.getDescendant(dcInstName);
        JetRptDataContainer container; //所操作的容器
        String instName;

        for(int i = 0; i < descendant.length; i++) {
            instName = descendant[i];
            // Descendants are looked up within dc.
            container = (JetRptDataContainer) dc.nameToObject(instName);
            vect.addElement(new ActionRelationInfo(container, ActionRelationInfo.DataLevel_R1));
            vect.addElement(new ActionRelationInfo(container, ActionRelationInfo.DataLevel_R2));
        }

        JetRptDataContainer parDCInfo = null;

        if(parInsName != null) {
            parentDC = (JetRptDataContainer) rptReport.nameToObject(parInsName);//只有当这个表是子表时才会有父表
            vect.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
            vect.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R2));

            parDCInfo = rptViewCenter.getContainerInfo(parInsName).getParentContainer();
            addChildContainer(parDCInfo, parentDC, true);
        }

        return vect;
    }

    /**
     * Works out whether dc has its own info or lies inside another container, and what its outer
     * container is; then, by data level and whether dc is separate, adds dc and/or the outer
     * container at level R1 or R2.
     */
    public void parseContainer(JetRptDataContainer dc, int dataLevel, Vector vect) throws JRScheduleException, JRStopEngineException {
        String dcInstName = dc.getInstName();
        JetRptDataContainer dcInfoP1 = null; //所有可能受影响的容器，即操作Layout进而影响到数据的容器-----不是所操作的容器DC,而是其外层容器(如果有的话)
        String dcInfoP1_InstName = null;
        boolean separate = false; //容器是否为独立表(子表)

        String containNode[] = getAllDataContainerNodes();
        ContainerInfo csExternalContainerInfo = null;
        /*
         * 如果a_container是b_container中包含的子container，但b_container并不是直接父容器，
         * 则在这里将a_container和其直接父容器--c_container都加入到act_container容器中，
         * 因为对a_container的操作将引起其直接父容器--c_container中数据的改变
         */
        boolean hasItInSub = false; //是否存在所操作容器对应的内部容器，即是否是子表
        boolean foundDC = false; //是否找到了所操作的容器
        for(int j = 0; j < containNode.length; j++) {
            String allInstName = containNode[j];
            csExternalContainerInfo = rptViewCenter.getContainerInfo(allInstName);
            if(csExternalContainerInfo == null) {
                throw new JRScheduleException(225005, new String[]{allInstName}, null);
            }
            JetRptDataContainer mainOrIndepDC = csExternalContainerInfo.getContainer();
            if(mainOrIndepDC.getInstName().equals(dcInstName)) { //如果主表或独立表中找到了所操作的容器，则容器肯定不是嵌套在子表中的
                hasItInSub = false;
                if(csExternalContainerInfo.getParentContainer() != null) { //为子表的容器
                    dcInfoP1 = csExternalContainerInfo.getParentContainer();
                    dcInfoP1_InstName = dcInfoP1.getInstName();
                }
                foundDC = true;
                break;
            }

            //判断dc是否是这个container中的内部容器的一个(即子表)
            Vector subDCInstList = csExternalContainerInfo.includingDC;
            if(subDCInstList.contains(dcInstName)) {
                hasItInSub = true;
                dcInfoP1_InstName = mainOrIndepDC.getInstName();
                foundDC = true;
                break;
            }
        }

        //检查DC是否是主表或独立表
        int hasItWithoutSub = 0;
        // Presence in the template decides the branches below; separate is true only when
        // isSeparateContainer returns false.
        if(rptReport.nameToObject(dcInstName) != null) {
            hasItWithoutSub = 1;
        }

        if(hasItWithoutSub != 0) {
            separate = isSeparateContainer(dc, true, true) ? false : true;
        }

        int mainView = 0;

        if(dcInfoP1_InstName != null) { //对dcInfoP1初始化
            dcInfoP1 = (JetRptDataContainer) rptReport.nameToObject(dcInfoP1_InstName);
        } else if(hasItWithoutSub != 0 && !foundDC) {
            //间接父容器判断
            JetRptDataContainer parentDC = ObjectLogicFactory.getDataContainerLogic().getDataContainer(dc,true);
            // A template container without info of its own takes the nearest data container above
            // it as its outer container.
            dcInfoP1 = checkDataContainer(parentDC);
        }
        if(foundDC) {
            if(hasItWithoutSub != 0) {
                if(dataLevel == ActionRelationInfo.DataLevel_R1) {
                    if(!hasItInSub) {
                        if(separate) {
                            vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                            vect.addElement(new ActionRelationInfo(dcInfoP1, ActionRelationInfo.DataLevel_R1));
                            mainView = 1;
                        } else {
                            vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R1));
                        }
                    } else if(!separate) {
                        JetRptDataContainer parentDC = dcInfoP1;
                        vect.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                        mainView = 1;
                    }
                } else if(dataLevel == ActionRelationInfo.DataLevel_R2) {
                    if(!hasItInSub) {
                        if(separate) {
                            vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                            vect.addElement(new ActionRelationInfo(dcInfoP1, ActionRelationInfo.DataLevel_R1));
                            mainView = 1;
                        } else {
                            vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                        }
                    } else if(!separate) {
                        JetRptDataContainer parentDC = dcInfoP1;
                        vect.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                        mainView = 1;
                    } else {
                        JetRptDataContainer parentDC = dcInfoP1;
                        vect.addElement(new ActionRelationInfo(parentDC, ActionRelationInfo.DataLevel_R1));
                        mainView = 1;
                    }
                }
            } else {
                if(!hasItInSub) {
                    vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));
                }
                mainView = 1;
            }
        } else if(hasItWithoutSub != 0 && separate) {
            // An unlisted separate container still marks its outer container at level R1.
            vect.addElement(new ActionRelationInfo(dcInfoP1, ActionRelationInfo.DataLevel_R1));
            mainView = 1;
        }
    }

    /**
     * 返回一个容器及所有受影响的容器的报表单元内容的约束公式.
     * @param dc JetRptDataContainer 待约束的容器
     * @return Hashtable      Key:  受影响容器Group/Chart/Crosstab的InstName ； Value: 对应容器的约束队列
     */
    public Hashtable getCtFormulaQueue(JetRptDataContainer dc) {
        // Null when the container check fails or the container has no info.
        Hashtable hash = null;
        try {
            ContainerInfo cInfo = getContainerInfo(checkDataContainer(dc).getInstName());
            if(cInfo != null) {
                hash = cInfo.getCTFldFmlQueue();
            }
        } catch(JRScheduleException ex) {
            if(JRLog.isError(2)) {
                JRLog.error(2,ex );
            }
        }
        return hash;
    }


    /**
     * Gathers the parameters the data set uses and those its query uses; the query part is read
     * from the main report set engine's center.
     */
    private Vector getCubeCursorParams(String dsInstName, String dbInstName, String dbExp) {
        Vector usedParamList = new Vector();//检查cubeCursor是否需要重新建立的参数列表
        JRptSetEngine vrse = getRptSetEngine();
        Vector ps;
        if(dsInstName != null) {
            ps = vrse.getReportSetCenter().getDataSetInfo(dsInstName).getUsedParameter();
            if(ps != null) {
                usedParamList.addAll(ps);
            }
        }
        if(dbInstName != null && dbExp != null) {
            ps = vrse.getMainRptSetEngine().getReportSetCenter().getQueryInfo(dbInstName, dbExp).getUsedParameter();
            if(ps != null && !ps.isEmpty()) {
                usedParamList.retainAll(ps);
                usedParamList.addAll(ps);
            }
        }
        return usedParamList;
    }
}
