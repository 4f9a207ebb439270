/*
 * Runs one report's layout pass, either inline on the caller's thread or on a new paging thread,
 * and lets other threads wait for it, stop it or push it toward a page. start picks the thread
 * mode; run signals that the pass has begun and calls runNewWorkFlow, which builds a ReportCreator
 * over the shared ExecuteEnv, lays the report out and then finishes or faults the communicator.
 * Two monitors carry progress: waitRunLock announces started or failed, waitRunFinishLock
 * announces finished, and waitFinished blocks on them in that order. stop and runToPage steer the
 * pass through the same ExecuteEnv's stop flag and demand page number.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.exception.UserException;
import jet.log.JRLoggingUtil;
import jet.report.JetRptDataContainer;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.ReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ComponentEngineInfo;
import jet.util.EngineErrorListener;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

import timer.Clocker;

public class StreamEngine implements Runnable, tokenChecker {
    JCommunicator communicator;
    JReportEngine reportEngine;
    JetRptReport report;
    Thread workThread;
    private Vector listeners;
    boolean sortByServer = false;
    private boolean stopRequested = false;
    int engineId;
    long startTime;
    long lastStartTime;
    CPUToken token;
    /**
     * Cleared only by setToken when it gets a non-null token, so false here means token is set and
     * must be released at the end of runNewWorkFlow.
     */
    private boolean doLayout = true;
    private long mark = 0;
    private String ndc;
    ExecuteEnv env = new ExecuteEnv();
    ReportCreator creator = null;
    private volatile boolean faulted = false;
    /**
     * Only slot 0 is ever written, by start in multi-thread mode, and getAllThreads reads only
     * that slot.
     */
    Thread workerThreads[] = new Thread[3];
    private EngineErrorListener errorListener = null;
    private boolean running = false;
    private int threadCount = 0;
    private boolean paused = false;
    /**
     * Guards started and failed; waiters block here until run or a failed start notifies.
     */
    protected final Object waitRunLock = new Object();
    /**
     * Guards finished; runNewWorkFlow notifies here once the pass and any linked engines are done.
     */
    protected final Object waitRunFinishLock = new Object();
    private boolean started = false;
    private boolean failed = false;
    private boolean finished = false;
    JReportEngineListener listener;
    /**
     * Replaced in start if it has been destroyed, since a destroyed group cannot take new threads.
     */
    private ThreadGroup threadGroup = new ThreadGroup("report thread group");

    StreamEngine(JCommunicator cum, JReportEngine re,
                 JReportEngineListener listener) {
        JRLog.indent("Stream engine");
        this.ndc = JRLoggingUtil.getNDC();
        // startTime and engineId are set only when level-5 tracing is on; otherwise both stay 0,
        // so toString ends in "@0" and the elapsed time traced in start is measured from 0.
        if (JRLog.isTrace(5)) {
            startTime = System.currentTimeMillis();
            engineId = re.id;
            JRLog.trace(5, 5300058, new Boolean(re.singleThread));
        }
        communicator = cum;
        reportEngine = re;
        this.listener = listener;
        report = re.getReport();

        boolean isHighPc = communicator.isHighPrecision();
        env.setHighPrecision(isHighPc);
        if (JRLog.isTrace(6))
            JRLog.trace(6, "Get precision from communicator runtimeinfo:" + isHighPc);

        // Registers this engine with the communicator before any layout starts.
        communicator.setStreamEngine(this);
        if (JRLog.isTrace(4)) {
            Timestamp t = new Timestamp(startTime);
            String eid = this.toString() + '@';
            JRLog.trace(4, 4300004, new Object[]{eid, t});
        }
    }

    /**
     * Passing null leaves the communicator's list unchanged. When several EngineErrorListeners are
     * in the vector the last one wins; for [A(error), B, C(error)] errorListener ends up as C.
     */
    void setListeners(Vector v) {
        listeners = v;
        if (listeners == null) {
            return;
        }
        communicator.listeners = v;
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.elementAt(i) instanceof EngineErrorListener) {
                errorListener = (EngineErrorListener)
                        listeners.elementAt(i);
            }
        }
    }

    /**
     * When setListeners shared one vector with the communicator, the first removeAllElements
     * already empties it; the second block still drops the communicator's reference.
     */
    public void removeAllListeners() {
        if (listeners != null) {
            listeners.removeAllElements();
            listeners = null;
        }
        if (communicator.listeners != null) {
            communicator.listeners.removeAllElements();
            communicator.listeners = null;
        }
    }

    /**
     * 运行执行程序.
     */
    void start() {
        try {
            if (JRLog.isTrace(4)) {
                lastStartTime = System.currentTimeMillis();
                String eid = this.toString() + '@';
                Timestamp t = new Timestamp(lastStartTime);
                JRLog.trace(4, 4300005, new Object[]{eid, t, String.valueOf(lastStartTime - startTime)});
            }
            if (JRLog.isTrace(6))
                JRLog.trace(6, "the streamengine is:" + this);
            running = true;
            // In single-thread mode the whole layout runs on the caller, so start returns only
            // after the pass has finished.
            if (reportEngine.singleThread)
                run();
            else {
                if (threadGroup.isDestroyed())
                    threadGroup = new ThreadGroup("report thread group");
                String baseName = "paging";
                // Counts every start on this engine, so repeated starts from a thread named "main"
                // give "main paging(1)", "main paging(2)" and so on.
                ++threadCount;
                String name = Thread.currentThread().getName() + " " + baseName
                        + "(" + threadCount + ")";
                workThread = new Thread(threadGroup, this, name);
                try {
                    // Uses the priority last given to setThreadPriority; a failure here is logged
                    // and the thread still starts.
                    workThread.setPriority(priority);
                } catch (Throwable e) {
                    if (JRLog.isError(3))
                        JRLog.error(3, e);
                }
                workerThreads[0] = workThread;
                workThread.start();
            }
        } catch (Throwable t) {
            if (JRLog.isError(3))
                JRLog.error(3, t);
            // Marks the run as failed so a caller blocked in waitFinished on waitRunLock wakes up
            // instead of waiting for a start that never comes.
            signalRunFailed();
        }
    }

    private void signalRunFailed() {
        synchronized (waitRunLock) {
            failed = true;
            waitRunLock.notifyAll();
        }
    }

    private boolean isSecurityReport() {
        return ObjectLogicFactory.getReportLogic().isSecurity(report);
    }

    /**
     * Does nothing once the communicator has finished; otherwise it sets the ExecuteEnv stop flag,
     * which runToPage reads through env.beSotpping.
     */
    void stop() {
        if (communicator.isFinish()) {
            return;
        }
        stopRequested = true;
        env.setStopFlag(true);
        if (JRLog.isTrace(5)) {
            long t = System.currentTimeMillis();
            Timestamp t1 = new Timestamp(t);
            JRLog.trace(5, 5300059, new Object[]{toString(), t1, String.valueOf(t - lastStartTime)});
        }
    }

    public void run() {
        // Signals started before layout begins, so waitFinished moves on to waiting on
        // waitRunFinishLock.
        signalStarted();
        runNewWorkFlow();
    }

    private void signalStarted() {
        synchronized (waitRunLock) {
            started = true;
            waitRunLock.notifyAll();
        }
    }

    public void setSortByServer(boolean flag) {
        sortByServer = flag;
    }

    public boolean isSortByServer() {
        return sortByServer;
    }

    public String toString() {
        return super.toString() + '@' + engineId;
    }

    /**
     * A non-null token turns doLayout off and registers this engine as the token's checker; a null
     * token changes nothing.
     */
    public void setToken(CPUToken token) {
        this.token = token;

        if (token != null) {
            doLayout = false;
            token.register(this);
        }
    }

    /**
     * Runs the full layout. On any error it marks the report level 4 and faults the communicator.
     * The finally block always releases the token, waits for linked engines, then sets finished
     * and notifies waiters; informStreamEngineFinished is the last step, reached even when the
     * clean-up after the waiters are released is cut short (a thread stopped at exit).
     */
    public void runNewWorkFlow() {
        Clocker rptClock = null;
        try {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, "begin layout in self thread if in multiplethread env. streamEngine is:" + this + ",communicator is:" + communicator);
            }
            if (ndc != null && !(ndc.equals(JRLoggingUtil.getNDC()))) {
                JRLoggingUtil.setNDC(ndc);
            }
            rptClock = new Clocker();
            rptClock.reset();

            env.setRptEngine(reportEngine);
            env.setRptListener(errorListener);
            // Security reports always lay out with on-demand and DHTML pipelining off, whatever
            // the engine's settings.
            if (isSecurityReport()) {
                env.setOnDemand(false);
                env.setDhtmlPipeLine(false);
            } else {
                env.setOnDemand(reportEngine.isDhtmlOnDemand());
                env.setDhtmlPipeLine(reportEngine.isDhtmlPipeLine());
            }
            creator = new ReportCreator(report);
            env.setReportCreator(creator);
            // Logic-page mode is chosen by comparing the report's page mode with
            // JetRptView.LOGIC_PAGE, ignoring case.
            env.setIsLogicPage(report.getPageMode().equalsIgnoreCase(JetRptView.LOGIC_PAGE));
            creator.setEnv(env);
            creator.setStreamEngine(this);
            creator.setToken(token);
            creator.doLayout(false);
            // Reached only when doLayout returns normally; any throwable skips it and faults the
            // communicator instead.
            communicator.finish();
        } catch (Throwable t) {
            // A JRStopEngineException counts as a requested stop and is only traced, not reported
            // to errorListener; both paths still set report level 4 and fault the communicator.
            if (!(t instanceof JRStopEngineException)) {
                if (JRLog.isError(1))
                    JRLog.error(1, t);
                if (errorListener != null)
                    errorListener.noteError
                            (Thread.currentThread(), t, 1, t.getMessage());
            } else if (JRLog.isTrace(4)) {
                JRLog.trace(4, "Layout main work flow is stopped! StreamEngine is:" + this);
            }
            try {
                report.setLevel(4);
            } catch (UserException e) {
                if (JRLog.isError(2))
                    JRLog.error(2, e);
            }
            communicator.fault();
        } finally {
            // doLayout is false only after setToken got a token, so token is non-null here.
            if (!doLayout) {
                token.release(this);
            }
            rptClock.output("Mem Paging");
            EngineListenerTool.sendMsgOut(listeners, "Mem Paging");
            communicator.listeners = listeners;
            // Waits for linked engines before setting finished, so waitFinished returns only after
            // they are done as well.
            communicator.waitLinkedRptEnginesFinished();

            synchronized (waitRunFinishLock) {
                finished = true;
                communicator.setFinish(true);
                waitRunFinishLock.notifyAll();
            }

            try {
                if (JRLog.isTrace(6))
                    JRLog.trace(6, "streamengine is" + this + " , communicator is:" + communicator + ", the dbbuffer vector from data is:" + communicator.getBuffersFromDataEngine());
                // With DHTML on-demand the creator and env are kept, so a later single-thread
                // runToPage can reuse the creator instead of starting a new pass.
                if (!(reportEngine.isDhtmlOnDemand())) {
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, "invoke StreamEngine.clearMem() from method of runNewWorkFlow() in StreamEngine ");
                    clearMem();
                }
                rptClock.output("Paging");
                if (JRLog.isTrace(5)) {
                    long v1 = System.currentTimeMillis();
                    Timestamp v2 = new Timestamp(v1);
                    JRLog.trace(4, 4300006, new Object[]{toString(), v2, new Long(v1 - lastStartTime)});
                }
            } finally {
                if (listener != null)
                    listener.informStreamEngineFinished();
            }
        }
    }

    /**
     * Before start or run has signalled anything it returns false; after a failed start it returns
     * true; once started it returns the finished flag.
     */
    public boolean isEngineFinished() {
        if (!failed && !started) {
            return false;
        }
        if (failed) {
            return true;
        } else {
            return finished;
        }
    }

    /**
     * Waits in two phases: first on waitRunLock until run has started or start has failed, then,
     * if started, on waitRunFinishLock until finished. An interrupt in either phase is logged and
     * the method returns. In single-thread mode start has already run the pass, so both flags are
     * set and it returns at once.
     */
    public void waitFinished() {
        synchronized (waitRunLock) {
            if (!failed && !started) {
                try {
                    waitRunLock.wait();
                } catch (InterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Wait of streamEngine.waitFinished() is interrupted!");
                    }
                }
            }
        }
        if (started) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "streamengine is:" + this + " ,it is running now, wait till it is over!");
            }
            synchronized (waitRunFinishLock) {
                if (!finished) {
                    try {
                        waitRunFinishLock.wait();
                    } catch (InterruptedException e) {
                        if (JRLog.isError(2))
                            JRLog.error(2, e);
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "Waiting Communicator.isEngineFinished() is interrupted!");
                        }
                    }
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "streamengine is:" + this + ", it running over, StreamEngine waitfinish return!");
            }
        } else if (failed) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "streamengine is:" + this + " ,before run, it appear error and not run, StreamEngine waitFinished return directly!");
            }
        } else {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Wait of streamEngine.waitFinished() is interrupted! return directly!");
            }
        }
    }

    /**
     * Runs the whole layout again, building a new ReportCreator over the current env.
     */
    public void refresh() {
        runNewWorkFlow();
    }

    /**
     * In single-thread mode the first call, with no creator yet, runs a full on-demand pass up to
     * page n, and later calls reuse the creator with the new page number; layout errors are logged
     * and sent to errorListener, not thrown. In multi-thread mode it only waits for the paging
     * thread.
     */
    public void runToPage(int n)
            throws JRStopEngineException {

        if (reportEngine.singleThread) {
            if (creator == null) {
                env.setOnDemand(true);
                env.setDemandPageNum(n);
                runNewWorkFlow();
            } else {
                env.setDemandPageNum(n);
                try {
                    creator.doLayout(false);
                } catch (JRScheduleException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                    if (errorListener != null)
                        errorListener.noteError
                                (Thread.currentThread(), e, 1, e.getMessage());
                } catch (UserException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                    if (errorListener != null)
                        errorListener.noteError
                                (Thread.currentThread(), e, 1, e.getMessage());
                } catch (DSException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                    if (errorListener != null)
                        errorListener.noteError
                                (Thread.currentThread(), e, 1, e.getMessage());
                }
            }
        } else {
            env.setDemandPageNum(n);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "in method of runToPage() in StreamEngine, pageNumber is: " + n + "; SteamEngine is:" + this + "; env is:" + env);
            }
            // Keeps waiting while layout is unfinished, not stopping, and short of page n; n == -1
            // waits until the end. For n = 5, page count 3 keeps waiting and page count 5 returns.
            while ((!communicator.isFinish()) && (!env.beSotpping()) && ((communicator.getPageNum() < n) || (n == -1))) {
                try {
                    synchronized (this) {
                        // A timed wait on this engine, so the loop re-checks page count and stop
                        // flag every 300 ms without needing a notify.
                        wait(300);
                    }
                } catch (InterruptedException e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, e);
                    if (env.beSotpping())
                        throw new JRStopEngineException();
                }
            }
            if (env.beSotpping())
                throw new JRStopEngineException();
        }
    }

    /**
     * Drops the creator and the env; getExecuteEnv returns null after this.
     */
    public void clearMem() {
        creator = null;
        if (env != null) {
            env.setReportCreator(null);
        }
        env = null;
    }

    /**
     * Slot 0 holds the paging thread, or null in single-thread mode where no thread is created;
     * the threads of linked engines follow. With two linked threads the array has length 3.
     */
    public Thread[] getAllThreads() {
        Vector v = communicator.getAllThreadsInLinkEngines();
        Thread[] t = new Thread[v.size() + 1];
        t[0] = workerThreads[0];
        for (int i = 0; i < v.size(); i++) {
            t[i + 1] = (Thread) v.elementAt(i);
        }
        return t;
    }

    public void setRptListener(EngineErrorListener errorl) {
        errorListener = errorl;
    }

    public EngineErrorListener getRptListener() {
        return errorListener;
    }

    /**
     * Also clears the listener inside env, so it must be called before clearMem has set env to
     * null.
     */
    public void removeRptListener() {
        errorListener = null;
        env.removeRptListener();
    }

    public ExecuteEnv getExecuteEnv() {
        return env;
    }

    public boolean isRun() {
        return running;
    }

    /**
     * Leaves res untouched when there is no communicator.
     */
    public void getStreamEngineInfo(StreamEngineInfo res) {
        if (communicator == null) {
            return;
        }

        res.setLayoutPageNumber(communicator.getCurPageNum());
        res.setFinished(communicator.isFinish());
        res.setThread(workThread);
        Vector rs = new Vector();
        Vector vReports = communicator.getSubEngines();
        int subEngNum = vReports == null ? 0 : vReports.size();
        // Starts at index 1, so the first entry in the sub-engine list is never reported.
        for (int i = 1; i < subEngNum; i++) {
            Object obj = vReports.elementAt(i);
            if (obj instanceof JSubReportEngine) {
                JSubReportEngine subEng = (JSubReportEngine) obj;
                JetRptDataContainer data = subEng.getDataContainer();
                // Only component sub-engines that have a data container and pass both query checks
                // are reported.
                if (data == null || !subEng.isCompEngine()
                        || !subEng.canGetGroupQuery(data)
                        || !subEng.canGetQueryForSelf(data)) {
                    continue;
                }
                ComponentEngineInfo eng = new ComponentEngineInfo();
                String name = subEng.toString();
                eng.setEngineName(name);
                DataSet set = ReportTools.getDataSet(data);
                if (set != null) {
                    eng.setDatasetName(set.getName());
                } else {
                    eng.setDatasetName("");
                }
                try {
                    int queryID = subEng.getReportEngine().getQueryId(data);
                    eng.setGroupQueryID(queryID);
                } catch (JRScheduleException e) {
                    // A query id of -1 marks a sub-engine whose query id could not be read.
                    eng.setGroupQueryID(-1);
                } catch (JRStopEngineException e) {
                    eng.setGroupQueryID(-1);
                }
                rs.addElement(eng);
            }
        }
        ComponentEngineInfo[] results = (ComponentEngineInfo[])
                rs.toArray(new ComponentEngineInfo[0]);
        res.setAllComponentEngineInfo(results);

    }

    /**
     * Volatile so a value set from another thread is seen by start when it creates the paging
     * thread.
     */
    volatile private int priority = Thread.NORM_PRIORITY;

    /**
     * set priority of the paging thread
     */
    public void setThreadPriority(int priority) {
        // Stored for threads created later and applied at once to a paging thread that is still
        // alive.
        this.priority = priority;

        if (workThread != null && workThread.isAlive()) {
            try {
                workThread.setPriority(priority);
            } catch (Throwable e) {
                if (JRLog.isError(3))
                    JRLog.error(3, e);
            }
        }

        if (JRLog.isTrace(5))
            JRLog.trace(5, "\tStreamEngine set thread priority to self thread: " + this.priority);
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
