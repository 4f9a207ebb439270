package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.util.ActionRelationInfo;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ExportEngineInfo;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

/**
 * This is the main class that drives a report
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {
    /**
     * The StreamEngine of the report
     * @see StreamEngine
     */
    public StreamEngine streamEngine;
    /**
     * The JCommunicator of the report
     * @see JCommunicator
     */
    public JCommunicator communicator;

    protected JRecord currentRecord;
    protected Group currentGroup;
    protected Thread groupEngine;
    protected ArrayList threadGroup;
    int engineState;
    ThreadGroup reportThreadGroup;
    private CPUToken cpuToken;

    protected GTAccessor gtAccessor = null;
    protected CubeCursorAccessor cursorAccessor = null;

    protected final Object lock = new Object();
    protected boolean canUsed = true;

    private Hashtable reportTreeTable = new Hashtable();

    protected final Object waitFinishLock = new Object();
    private volatile boolean canBeSharedInTempl = false, canCachedParamValue = false;
    Hashtable cubeCursorTable;

    private boolean checkDataContainer = false;

    /**
     * What are we here for - stop execution
     */
    @Override
    public void stop(){

        // The stop flag is raised before any component is stopped; only clear() lowers it again.
        setStopFlag();
        long _time1 = 0;
        if(JRLog.isTrace(5)) {
            _time1 = System.currentTimeMillis();
            JRLog.trace(5, name()+" Stop In JReportEngine!!! Begin at:" + new Timestamp(_time1));
        }

        // A sub-report engine leaves the communicator untouched; only the main engine marks it as
        // stopping.
        if((!(this instanceof JSubReportEngine)) && (communicator != null)) {
            communicator.setBeStopping(true);
        }


        if(streamEngine != null) {
            streamEngine.stop();
        }

        if(rptViewCenter != null) {
            // Either sub-engine array may be null or hold null entries; both are skipped.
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
                // interrupt() only asks the thread to end. When the security manager refuses, the
                // reference is dropped so clear() and clearMem() do not try to stop it later.
                groupEngine.interrupt();
            } catch(SecurityException ex) {
                if(JRLog.isTrace(2)) {
                    JRLog.trace(2, "can not stop groupEngine started by JReportEngine");
                }
                groupEngine = null;
            }
        }
        // The elapsed time below is only meaningful when level-5 tracing was also on at entry;
        // otherwise _time1 stays 0.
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
        // Stops only the stream engine. Sub-report engines, the group accessor and the group
        // thread keep running, and the stop flag is not raised.
        if(JRLog.isTrace(5)) {
            String rptViewName = name();
            JRLog.trace(5, rptViewName + "\t... stopLayoutOnly() begin at:" + new Timestamp(System.currentTimeMillis()));
        }
        if(streamEngine != null) {
            streamEngine.stop();
        }
    }

    /**
     * Resets the engine for another run without marking it unusable, unlike clearMem. It holds
     * lock, the same monitor clearMem uses, so the two never overlap.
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
            // The stop flag is lowered only after sub engines, accessors and the group thread are
            // released, so threads woken on waitFinishLock see a cleared engine.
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

    @Override
    public void clearMem() {
        synchronized(lock) {
            long _time1 = 0;
            // clearMem runs its body once; canUsed is set false in the finally below, so later
            // calls return at once.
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

                // Sub-report engines never release the communicator, stream engine or report tree
                // here; only a main engine does.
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
                    // The thread group is destroyed only when it has no active threads, but the
                    // reference is dropped either way.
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

    /**
     * isStopping is changed under waitFinishLock and all waiters are woken, so anything blocked on
     * that lock rechecks the flag.
     */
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
     * Gathers this engine's threads, then the stream engine's, then every sub-report engine's.
     * Null arrays and null engines are skipped, and duplicates are kept.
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
     * Fills only what exists: the thread list, stream info and export info stay unset when their
     * source is null.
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

    public int getType() {
        return getRptSetEngine().getType();
    }

  /**
   * A sub-report engine's set engine is cast to JSubRptSetEngine; any other type throws
   * ClassCastException.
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
     * Returns null, never an empty array, when dc is neither a section nor a table, cannot be
     * resolved, has no parse engine or has no parameters. Schedule errors are logged and also give
     * null.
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
     * Template caching is turned off only when the container does not inherit its own data, has
     * parameter-valued datasets, and the group accessor reports no caching for limitedCount.
     * gtAccessor must be non-null whenever the first two conditions hold.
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
        // Synchronised on this, not on lock, so it can run while clear or clearMem holds lock.
        // Only rptReport is replaced; rptReportRun keeps its value.
        if(JRLog.isTrace(5)) {
            JRLog.trace(5, name()+" *** updateRptTemplateAbso in report enigne ( "+repClone+" )");
        }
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
        // Each action is expanded through parseContainer into one shared vector, in input order;
        // the same container can appear more than once. dcActions must not be null.
        java.util.Vector vActionInfo = new java.util.Vector();

        int dcActionLen = dcActions.length;
        for(int a = 0; a < dcActionLen; a++) {
            parseContainer(dcActions[a].getContainer(), dcActions[a].getDataLevel(), vActionInfo);
        }
        return (ActionRelationInfo[]) vActionInfo.toArray(new ActionRelationInfo[0]);
    }

    /**
     * The search loop stops at the first node that is dc itself or lists dc among its included
     * containers. A node without ContainerInfo ends the call with error 225005.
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
        // dc and each of its descendants are each recorded at both R1 and R2, so the result always
        // starts with dc's two entries.
        vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R1));
        vect.addElement(new ActionRelationInfo(dc, ActionRelationInfo.DataLevel_R2));

        String descendant[] = rptViewCenter.getDescendant(dcInstName);
        JetRptDataContainer container; //所操作的容器
        String instName;

        for(int i = 0; i < descendant.length; i++) {
            instName = descendant[i];
            container = (JetRptDataContainer) dc.nameToObject(instName);
            vect.addElement(new ActionRelationInfo(container, ActionRelationInfo.DataLevel_R1));
            vect.addElement(new ActionRelationInfo(container, ActionRelationInfo.DataLevel_R2));
        }

        JetRptDataContainer parDCInfo = null;

        // The parent is added, also at both levels, only when the search found one. Descendants
        // are looked up through dc, the parent through rptReport.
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
     * Appends to vect the containers whose data an action on dc at dataLevel affects. It first
     * finds dc either as a node's own container or inside a node's includingDC list (a nested
     * sub-table); the first match wins.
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
        if(rptReport.nameToObject(dcInstName) != null) {
            hasItWithoutSub = 1;
        }

        if(hasItWithoutSub != 0) {
            // separate is true only when the container is in the report and
            // isSeparateContainer(dc, true, true) returns false; containers absent from the report
            // stay non-separate.
            separate = isSeparateContainer(dc, true, true) ? false : true;
        }

        int mainView = 0;

        if(dcInfoP1_InstName != null) { //对dcInfoP1初始化
            dcInfoP1 = (JetRptDataContainer) rptReport.nameToObject(dcInfoP1_InstName);
        } else if(hasItWithoutSub != 0 && !foundDC) {
            //间接父容器判断
            JetRptDataContainer parentDC = ObjectLogicFactory.getDataContainerLogic().getDataContainer(dc,true);
            dcInfoP1 = checkDataContainer(parentDC);
        }
        // Outcomes for a found container in the report. R1, not nested: separate adds dc at R2
        // plus its parent at R1, otherwise dc at R1. R1, nested: not separate adds the outer
        // container at R1, separate adds nothing. R2: not nested, separate adds dc at R2 plus its
        // parent at R1, otherwise dc at R2. R2, nested: the outer container at R1 either way.
        // Other data levels add nothing.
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
        // Returns null when the container has no ContainerInfo or the lookup throws a schedule
        // error; the error is only logged.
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



    private JetRptReport rptReportRun = null;


    /**
     * Collects the parameters that decide whether a cube cursor must be rebuilt. The dataset
     * lookup expects getDataSetInfo to return non-null for a non-null dsInstName.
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
                // Worked example: dataset params {a, b} and query params {b, c} become {b} after
                // retainAll, then {b, b, c} after addAll. Entries are not de-duplicated.
                usedParamList.retainAll(ps);
                usedParamList.addAll(ps);
            }
        }
        return usedParamList;
    }

}
