package jet.rptservice.engine;

import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.EngineListener;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.EngineErrorListener;
import jet.util.NLSBundleInfo;

/**
 * Keeps report engines in htReportEngine keyed by report name and drives bursting runs:
 * requestRunBurstingReport once, then doRequestRunBurstingReport for each schema pass.
 */
public class JRptSetEngine implements EngineListener
{
    protected Hashtable htReportEngine = new Hashtable();

    protected ReportSetCenter rptSetCenter = null;

    private TimeZone timeZone;

    private Hashtable asyncronizedSetPriority;

    protected JDataEngine dataEngine = null;

    /**
     * Elements are EngineErrorListener; each one is told about bursting failures.
     */
    private Vector clearSubEngines;

    private NLSBundleInfo contains = null;

    private boolean createDataEngine = false;

    public final Object priorityLocker = new Object();

    /**
     * Thread priority returned by getPriority; it is 5 until set.
     */
    private int createDemandQuery = 5;

    private boolean createDynamicQuery = false;

    private boolean createEngineRuntimeInfo = false;

    /**
     * Sort memory size; it is -1 until setSortMemorySize is called.
     */
    private int createGroupQuery = -1;

    /**
     * Flag returned by isBurstingFunction, set by requestRunBurstingReport.
     */
    private boolean createNamingSystem = false;

    /**
     * Schema name returned by getCurrentBurstingSchemaName.
     */
    private String createResultSet = null;

    /**
     * Schemas saved by requestRunBurstingReport.
     */
    private BurstingSchema[] createViewEngine = null;

    /**
     * Set to true once requestRunBurstingReport has attached its blocks.
     */
    private boolean currentTimeMillis = false;

    public void setIsDhtmlPipeline(boolean isDhtml)
    {
        // Holds the DHTML pipeline flag.
        createDataEngine = isDhtml;
    }

    public boolean isDhtmlPipeline()
    {
        return createDataEngine;
    }

    /**
     * Returns the lock for setThreadPriority. It is null during DHTML interaction and for types 1
     * and 2. Types other than 0, 1 and 2 also get null from getPriorityLocker, so only type 0 is
     * locked.
     */
    private Object getAllReportsName()
    {
        if (isDhtmlInteract())
        {
            return null;
        }
        int type = getType();
        if (type != 1 && type != 2)
        {
            return getPriorityLocker();
        }
        return null;
    }

    /**
     * A lock is taken only when getAllReportsName returns one. That happens only for type 0
     * outside DHTML interaction. Sub report set engines and linked engines are updated through
     * asyncronizedSetPriority directly, so they run under this one lock and do not take their own.
     */
    public void setThreadPriority(int priority)
    {
        Object locker = getAllReportsName();
        if (locker == null)
        {
            asyncronizedSetPriority(priority);
        }
        else
        {
            synchronized (locker)
            {
                asyncronizedSetPriority(priority);
            }
        }
    }

    /**
     * The priority is stored even without a data engine. A data engine failure is only logged and
     * does not stop the update of the view engines. The sub report set and link engine arrays are
     * not null-checked, so they must be non-null.
     */
    protected void asyncronizedSetPriority(int priority)
    {
        createDemandQuery = priority;
        if (dataEngine != null)
            try
            {
                dataEngine.setThreadPriority(priority);
            }
            catch (DSException e)
            {
                Tools.logTrace(5,e);
            }

        Vector reportEngines = getAllReportViewEngines();
        for (int i = 0; reportEngines != null && i < reportEngines.size(); i++)
        {
            JReportEngine vEngine = (JReportEngine)reportEngines.elementAt(i);
            vEngine.setThreadPriority(priority);
            ReportViewCenter vCenter = vEngine.getReportViewCenter();
            JSubRptSetEngine subRptSetEngines[] = vCenter.getAllSubRptSetEngine();
            for (int n = 0; n < subRptSetEngines.length; n++)
            {
                subRptSetEngines[n].asyncronizedSetPriority(priority);
            }
            JREngine links[] = vCenter.getAllLinkReportEngine();
            for (int j = 0; j < links.length; j++)
            {
                JRptSetEngine linkSetEngine = links[j].getRptSetEngine();
                if (linkSetEngine != null)
                {
                    linkSetEngine.asyncronizedSetPriority(priority);
                }
            }
        }
    }

    public int getPriority()
    {
        return createDemandQuery;
    }

    public void setDhtmlInteract(boolean interact)
    {
        createDynamicQuery = interact;
    }

    public boolean isDhtmlInteract()
    {
        return createDynamicQuery;
    }

    /**
     * Type 1 shares its root's lock, so one lock covers the whole chain under that root. Types 0
     * and 2 use their own lock. Any other type, or a type 1 engine without a root, gets null.
     */
    public Object getPriorityLocker()
    {
        int RptType = getType();
        Object locker = null;
        switch (RptType)
        {
            case 0 :
            {
                locker = priorityLocker;
                break;
            }
            case 1 :
            {
                JRptSetEngine rootSetEngine = getRootRptSetEngine();
                locker = rootSetEngine == null ? null : rootSetEngine.priorityLocker;
                break;
            }
            case 2 :
            {
                locker = priorityLocker;
                break;
            }
                        default:
                            break;
        }
        return locker;
    }

    /**
     * Walks up through parent engines while the type is 1 or 2. Returns the first ancestor of
     * another type, or null when the chain ends at a type 1 or 2 engine with no parent.
     */
    protected JRptSetEngine getRootRptSetEngine()
    {
        JRptSetEngine rptSetEngine = this;
        JReportEngine parent = null;

        while (rptSetEngine != null
                && (rptSetEngine.getType() == 1 || rptSetEngine.getType() == 2))
        {
            parent = rptSetEngine.getParentEngine();
            rptSetEngine = parent == null ? null : parent.getRptSetEngine();
        }

        return rptSetEngine;
    }

    /**
     * Fills the map from each JetRptReport to its display name, covering top reports and the sub
     * reports of each view. A report seen twice simply overwrites its entry. Every report engine
     * must be a JRSReportEngine, or toArray throws ArrayStoreException.
     */
    public void getAllReports(Map reportName2Report)
    {
        Vector reportEngines = getAllReportEngines();
        JRSReportEngine engines[] = (JRSReportEngine[])reportEngines.toArray(new JRSReportEngine[reportEngines.size()]);
        for (int i = 0; i < engines.length; i++)
        {
            reportName2Report.put(engines[i].getReport(), engines[i].getReport().getDisplayName());

            Vector rptViewEngines = engines[i].getViewEngines();
            JReportEngine vEngines[] = rptViewEngines == null ? new JReportEngine[0]
                    : (JReportEngine[])rptViewEngines.toArray(new JReportEngine[rptViewEngines.size()]);
            for (int n = 0; n < vEngines.length; n++)
            {
                ReportViewCenter vCenter = vEngines[n].getReportViewCenter();
                JSubReportEngine subRptEngines[] = vCenter.getAllSubReportEngine();
                if (subRptEngines != null)
                {
                    for (int j = 0; j < subRptEngines.length; j++)
                    {
                        JetRptReport rpt = subRptEngines[j].getReportCenter().getReport();
                        reportName2Report.put(rpt, rpt.getDisplayName());
                    }
                }
            }
        }

    }

    protected boolean isBursting()
    {
        return createEngineRuntimeInfo;
    }

    /**
     * Prepares a bursting run; isBursting() must be true, otherwise 220075 is thrown. Shared data
     * sets are checked for data blocks before any block is attached. The schemas are kept for
     * doRequestRunBurstingReport.
     */
    public boolean requestRunBurstingReport(BurstingSchema[] bs, DataBlock[] dataBlocks, boolean isBurstingFunction)
            throws JRScheduleException
    {
        long startTime = 0;
        if (JRLog.isTrace(6))
        {
            startTime = System.currentTimeMillis();
            JRLog.trace(6,"JRptSetEngine.requestRunBurstingReport()..., "+
                    " bs: " + Tools.toString(bs)+
                    " dataBlocks: "+ Tools.toString(dataBlocks)+
                    " isBurstingFunction: " + isBurstingFunction+
                    " this: " + this );
        }

        if (!isBursting())
        {
            throw new JRScheduleException(220075);
        }

        // Shared check: the shared data sets of the first schema that no schema bursts on must
        // each have a block, if they need data.
        getAllRptViewNames(bs, dataBlocks, true);

        createNamingSystem = isBurstingFunction;

        // Null block arrays and null elements are skipped here. A data set that requires a block
        // still fails in the check above.
        if (dataBlocks != null)
        {
            for (int i = 0; i < dataBlocks.length; i++)
            {
                if (dataBlocks[i] == null)
                {
                    continue;
                }

                String dataSetName = dataBlocks[i].getDataSetName();
                DataSetCenter dsC = rptSetCenter.getDataSetCenter(dataSetName);
                dsC.setDataBlock(dataBlocks[i]);

                try
                {
                    initRawDataQuery(dsC);
                }
                catch (JRScheduleException e)
                {
                    Tools.logTrace(5,"error: failed to init raw data query for data set " + dataSetName);
                    JRLog.error(2, e);
                    if (clearSubEngines != null && !clearSubEngines.isEmpty())
                    {
                        DataSetListener dslistener = rptSetCenter.getDataSetCenter(dataSetName).getRawDataListener();
                        for (int j = 0; j < clearSubEngines.size(); j++)
                        {
                            EngineErrorListener listener = (EngineErrorListener)clearSubEngines.elementAt(j);
                            // If the data set listener recorded its own error, that error is
                            // forwarded instead of the generic message. The exception is rethrown
                            // after every listener is told.
                            if (dslistener.getError() != null)
                            {
                                dslistener.notifyReceiver(listener);
                            }
                            else
                            {
                                listener.noteError(Thread.currentThread(), e, 1, "failed to run data set!");
                            }
                        }
                    }
                    throw e;
                }
            }
        }

        currentTimeMillis = true;

        createEngineRuntimeInfo();

        String[] reportNames = getReportNames();
        Vector[] viewNames = getViewNames(reportNames);

        createResultSet(reportNames, viewNames);

        // doRequestRunBurstingReport validates its blocks against these schemas on every pass.
        createViewEngine = bs;

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"requestRunBurstingReport, cost time: " +
                    (System.currentTimeMillis() - startTime)+"[ms]");
            JRLog.trace(6,"End of JRptSetEngine.requestRunBurstingReport(), return true!");
        }

        return true;
    }

    /**
     * Runs one bursting pass for one schema. Failures are never thrown: they go to the error
     * listeners and end with createEngineRuntimeInfo(). Here dataBlocks must be non-null with no
     * null elements, unlike requestRunBurstingReport.
     */
    public void doRequestRunBurstingReport(DataBlock[] dataBlocks, String burstingSchemaName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.doRequestRunBurstingReport()..., " +
                    " dataBlocks: " + Tools.toString(dataBlocks) +
                    " currentBurstingSchemaName: " + burstingSchemaName+
                    " this: " + this );
        }

        if (!isBursting())
        {
            Tools.logTrace(4,new JRScheduleException(220075));
            return;
        }
        if (htReportEngine == null)
        {
            return;
        }
        try
        {
            // Bursting check: every bursting data set of any schema must have a block in this
            // pass.
            getAllRptViewNames(createViewEngine, dataBlocks, false);
        }
        catch (JRScheduleException e)
        {
            Tools.logTrace(5,e);
            if (clearSubEngines != null && !clearSubEngines.isEmpty())
            {
                for (int j = 0; j < clearSubEngines.size(); j++)
                {
                    EngineErrorListener listener = (EngineErrorListener)clearSubEngines.elementAt(j);
                    listener.noteError(Thread.currentThread(), e, 1, "Data blocks for bursting data sets are not enough.");
                }
            }
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport().");
            }
            createEngineRuntimeInfo();
            return;
        }

        // dsNames[i] pairs with dataBlocks[i]; the later setDataBlock loop relies on these indexes
        // matching.
        String[] dsNames = new String[dataBlocks.length];
        for (int i = 0; i < dataBlocks.length; i++)
        {
            dsNames[i] = dataBlocks[i].getDataSetName();
        }

        String[] reportNames = getReportNames();
        Vector[] viewNames = getViewNames(reportNames);

        // Every view is checked before any view is touched, so a refused view returns before any
        // data instance is closed or any block is swapped.
        for (int i = 0; i < reportNames.length; i++)
        {
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String)viewNames[i].elementAt(j);
                if (!getAllLinkReportEngine(reportNames[i], viewName))
                {
                    createEngineRuntimeInfo();
                    if (JRLog.isTrace(6))
                    {
                        JRLog.trace(6,"report view don't be requested to run.");
                        JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport().");
                    }
                    return;
                }
            }
        }
        for (int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine tmpReportEngine = getReportEngine(reportNames[i]);
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String)viewNames[i].elementAt(j);
                JReportEngine viewEngine = tmpReportEngine.getViewEngine(viewName);
                // close the data instances of the view's data containers that use one of the given data sets
                ArrayList relatedContainerNameList = new ArrayList();
                ArrayList dsList = new ArrayList(Arrays.asList(dsNames));
                ReportViewCenter viewCenter = viewEngine.getReportViewCenter();
                String[] containerNames = viewCenter.getAllDataContainerNames();
                for (int k = 0; k < containerNames.length; k++)
                {
                    JetRptDataContainer dc = (JetRptDataContainer) viewEngine.getReport().nameToObject(containerNames[k]);
                    // A container counts once even if its name repeats, and it counts only when
                    // its data set is one of dsNames. For example, with dsNames {A}, c1 on A and
                    // c2 on B, only c1 is closed.
                    if ((dc != null) && !relatedContainerNameList.contains(containerNames[k]))
                    {
                        DataSet ds = ReportTools.getDataSet(dc);
                        if (ds != null && dsList.contains(ds.getName()))
                        {
                            relatedContainerNameList.add(containerNames[k]);
                        }
                    }
                }
                String[] crs = (String[])relatedContainerNameList.toArray(new String[relatedContainerNameList.size()]);
                tmpReportEngine.closeRelatedDataInstance(viewName, crs);
            }
        }

        genValidValues(dsNames);

        // The schema name is stored before the queries are initialised and the views run, so
        // getCurrentBurstingSchemaName reports this schema during both.
        createResultSet = burstingSchemaName;

        for (int i = 0; i < dsNames.length; i++)
        {
            DataSetCenter dsC = rptSetCenter.getDataSetCenter(dsNames[i]);
            dsC.setDataBlock(dataBlocks[i]);
            try
            {
                initRawDataQuery(dsC);
            }
            catch (JRScheduleException e)
            {
                Tools.logTrace(5,"error: failed to init raw data query for data set " + dsNames[i]);
                JRLog.error(2, e);
                if (clearSubEngines != null && !clearSubEngines.isEmpty())
                {
                    DataSetListener dslistener = dsC.getRawDataListener();
                    for (int j = 0; j < clearSubEngines.size(); j++)
                    {
                        EngineErrorListener listener = (EngineErrorListener)clearSubEngines.elementAt(j);
                        if (dslistener.getError() != null)
                        {
                            dslistener.notifyReceiver(listener);
                        }
                        else
                        {
                            listener.noteError(Thread.currentThread(), e, 1, "failed to run data set!");
                        }
                    }
                }
                createEngineRuntimeInfo();
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport().");
                }
                return;
            }
        }

        // Each view runs on its own one-element array, in report order and then view order.
        for (int i = 0; i < reportNames.length; i++)
        {
            JRSReportEngine tmpReportEngine = (JRSReportEngine)htReportEngine.get(reportNames[i]);
            for (int j = 0; j < viewNames[i].size(); j++)
            {
                String viewName = (String)viewNames[i].elementAt(j);
                tmpReportEngine.runReportView(new String[]{viewName});
            }
        }
        if(JRLog.isTrace(6))
        {
            JRLog.trace(6,"End of JRptSetEngine.doRequestRunBurstingReport()!");
        }
    }

    /**
     * Checks that the needed data sets have blocks. It does nothing when no view engine's report
     * is a bursting report. A missing name throws 220077 when shared and 220078 otherwise,
     * carrying that data set name. A null dataBlocks counts as no blocks. Its elements are
     * dereferenced, so they must be non-null.
     */
    private void getAllRptViewNames(BurstingSchema[] burstingSchemas, DataBlock[] dataBlocks, boolean isShared)
            throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.checkDataBlocks()..., " +
                    "burstingSchemas: " + Tools.toString(burstingSchemas) +
                    " dataBlocks: "+ Tools.toString(dataBlocks)+
                    " isShared: " + isShared );
        }

        Vector reportEngines = getAllReportViewEngines();
        JReportEngine vEngine = null;
        for (int i = 0; i < reportEngines.size(); i++)
        {
            JReportEngine reportEngine = (JReportEngine)reportEngines.elementAt(i);
            if (ObjectLogicFactory.getReportLogic().isBurstingReport(reportEngine.getReport()))
            {
                vEngine = reportEngine;
                break;
            }
        }
        if (vEngine == null)
        {
            Tools.logTrace(5,"no bursting report, failed to check data blocks. ");
            return;
        }

        String[] subRptEngines = isShared? getAllSubReportEngine(burstingSchemas) : getAllSubRptSetEngine(burstingSchemas);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "check data blocks for data sets: "
                    + Tools.toString(subRptEngines));
        }
        for (int i = 0; subRptEngines != null && i < subRptEngines.length; i++)
        {
            DataSetCenter dsc;
            if (isShared)
            {
                // only those shared DS with DB field, pass1 or constant global formulas need data
                // block.
                dsc = rptSetCenter.getDataSetCenter(subRptEngines[i]);
                if (!dsc.hasDbFieldOrPass1Formula() && !dsc.hasConstantGlobalFormula())
                {
                    continue;
                }
            }

            boolean valid = false;
            for (int j = 0; dataBlocks != null && j < dataBlocks.length; j++)
            {
                if (subRptEngines[i].equals(dataBlocks[j].getDataSetName()))
                {
                    valid = true;
                    break;
                }
            }

            if (!valid)
            {
                throw new JRScheduleException(isShared? 220077
                        : 220078, new String[] { subRptEngines[i] }, null);
            }
        }
        Tools.logTrace(6,"End of JRptSetEngine.checkDataBlocks().");
    }

    // data set names of the first schema that no schema bursts on.
    private String[] getAllSubReportEngine(BurstingSchema[] burstingSchemas)
    {
        // For example, schema 0 bursts {A} and shares {S, B}, and schema 1 bursts {B}. Then {A, S,
        // B} minus {A, B} gives {S}. Shared names of later schemas are ignored.
        Vector dsNames = new Vector();
        Vector sharedDsNames = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++)
        {
            String[] burstingDsNames = burstingSchemas[i].getBurstingDataSetNames();
            if (i == 0)
            {
                String[] sharedDS = burstingSchemas[i].getSharedDataSetNames();
                dsNames.addAll(Arrays.asList(burstingDsNames));
                dsNames.addAll(Arrays.asList(sharedDS));
            }
            for (int j = 0; j < burstingDsNames.length; j++)
            {
                if (!sharedDsNames.contains(burstingDsNames[j]))
                {
                    sharedDsNames.addElement(burstingDsNames[j]);
                }
            }
        }

        dsNames.removeAll(sharedDsNames);

        return (String[])dsNames.toArray(new String[dsNames.size()]);
    }

    // distinct bursting data set names of all schemas.
    private String[] getAllSubRptSetEngine(BurstingSchema[] burstingSchemas)
    {
        // Keeps the first-seen order of the names.
        Vector dsNames = new Vector();
        for (int i = 0; i < burstingSchemas.length; i++)
        {
            String[] burstingDsNames = burstingSchemas[i].getBurstingDataSetNames();
            for (int j = 0; j < burstingDsNames.length; j++)
            {
                if (!dsNames.contains(burstingDsNames[j]))
                {
                    dsNames.addElement(burstingDsNames[j]);
                }
            }
        }

        return (String[])dsNames.toArray(new String[dsNames.size()]);
    }

    /**
     * Retrieves an engine raw data query creator used to create raw data queries for the specified data set.
     * 
     * @param dataSetName name of the data set. 
     * @return the raw data query creator. 
     * @throws JRScheduleException if the data set does not exist.
     */
    public RawDataQueryCreator getRawDataQueryCreator(String dataSetName) throws JRScheduleException
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.getRawDataQueryCreator()..., dataSetName: " + dataSetName);
        }

        // Rejects unknown names up front. The creator checks again on each call, since it may be
        // used after the data set center has changed.
        if (rptSetCenter.getDataSetCenter(dataSetName) == null)
        {
            throw new JRScheduleException(250009, new String[]{dataSetName}, null);
        }

        EngineRawDataQueryCreator rdqc = new EngineRawDataQueryCreator(dataSetName);
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"End of JRptSetEngine.getRawDataQueryCreator(), return: " + rdqc);
        }
        return rdqc;
    }

    /**
     * Engine's implementation for raw data query creator. It keeps the data set name so that callers only need to
     * provide the remaining parameters for creation of a raw data query. 
     */
    private class EngineRawDataQueryCreator implements RawDataQueryCreator
    {
        private String dataSetName = null;
        
        EngineRawDataQueryCreator(String dataSetName)
        {
            this.dataSetName = dataSetName;
        }
        
        /**
         * Creates raw data query for the data set. 
         * 
         * @param de the data engine. 
         * @param rawDataQueryId raw data query id. 
         * @param sorter raw data query's sorter, which is optional. 
         * @return the created new raw data query. 
         * @throws DSException DSException.
         * @throws JRScheduleException if the data set does not exist.
         */
        @Override
        public JRawDataQuery createRawDataQuery(JDataEngine de, int rawDataQueryId, ISortExpression sorter) throws DSException,
                JRScheduleException
        {
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"EngineRawDataQueryCreator.createRawDataQuery()..., rawDataQueryId: " + rawDataQueryId
                        + " dataSetName: " + this.dataSetName);
            }

            DataSetCenter dsc = JRptSetEngine.this.rptSetCenter.getDataSetCenter(this.dataSetName);
            if (dsc == null)
            {
                throw new JRScheduleException(250009, new String[]{dataSetName}, null);
            }
            
            JRawDataQuery prdq = JRptSetEngine.this.buildRawDataQuery(de, rawDataQueryId, dsc, false);
            // Without a sorter, the query keeps whatever ordering buildRawDataQuery gave it.
            if (sorter != null)
            {
                prdq.setSorter(sorter);
            }
            
            if (JRLog.isTrace(6))
            {
                JRLog.trace(6,"End of EngineRawDataQueryCreator.createRawDataQuery(), return: " + prdq);
            }
            return prdq;
        }
    }
    
    /**
     * Sets sort memory size. 
     * 
     * @param sortMemorySize the sort memory size. 
     */
    public synchronized void setSortMemorySize(int sortMemorySize)
    {
        // Synchronized together with getSortMemorySize so readers on other threads see the last
        // value set.
        this.createGroupQuery = sortMemorySize;
    }

    /**
     * Gets sort memory size.
     * 
     * @return the sort memory size. 
     */
    public synchronized int getSortMemorySize()
    {
        return this.createGroupQuery;
    }
    
    /**
     * Does nothing when no view engine matches the report and view names.
     */
    public void stopLayout(String reportName, String viewName)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.stopLayout()..., rptName: " + reportName + " viewName: " +
                    viewName);
        }

        JReportEngine reportEngine = getReportViewEngine(reportName, viewName);

        if(reportEngine != null)
        {
            Tools.logTrace(6,"stop layout for report view engine");
            reportEngine.stopLayoutOnly();
        }

        Tools.logTrace(6,"End of JRptSetEngine.stopLayout().");
    }

    public boolean isBurstingFunction()
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6,"JRptSetEngine.isBurstingFunction()..., return: " + createNamingSystem);
        }
        return createNamingSystem;
    }

    public String getCurrentBurstingSchemaName()
    {
        return createResultSet;
    }

    /**
     * Report names keep their first-insertion order, and each report's views keep insertion order.
     * addReportView does not reject a repeated view, so callers use contains first.
     */
    private class ReportViewNames
    {
        private Vector reportNames = new Vector();

        private HashMap viewNamesByReport = new HashMap();

        ReportViewNames()
        {
        }

        void addReportView(String reportName, String viewName)
        {
            if (!reportNames.contains(reportName))
            {
                reportNames.addElement(reportName);
                viewNamesByReport.put(reportName, new String[]{viewName});
            }
            else
            {
                String[] viewNames = (String[])viewNamesByReport.get(reportName);
                // The array grows by one per added view, copying the existing names.
                String[] newViewNames = new String[viewNames.length+1];
                for (int i = 0; i < viewNames.length; i++)
                {
                    newViewNames[i] = viewNames[i];
                }
                newViewNames[viewNames.length] = viewName;

                viewNamesByReport.put(reportName, newViewNames);
            }
        }

        boolean contains(String reportName, String viewName)
        {
            if (!reportNames.contains(reportName))
            {
                return false;
            }

            String[] viewNames = (String[])viewNamesByReport.get(reportName);
            for (int i=0; i<viewNames.length; i++)
            {
                if (viewName.equals(viewNames[i]))
                {
                    return true;
                }
            }

            return false;
        }

        String[] getReportNameArray()
        {
            return (String[])reportNames.toArray(new String[reportNames.size()]);
        }

        Vector[] getViewNameVectors()
        {
            // Index i matches getReportNameArray, so the two results are used as parallel arrays.
            Vector[] vViewNames = new Vector[reportNames.size()];
            for (int i = 0; i < vViewNames.length; i++)
            {
                vViewNames[i] = new Vector();
                String[] viewNames = (String[])viewNamesByReport.get(reportNames.elementAt(i));
                for (int j = 0; j < viewNames.length; j++)
                {
                    vViewNames[i].addElement(viewNames[j]);
                }
            }
            return vViewNames;
        }

        String[] getViewNamesOf(String reportName)
        {
            // Returns the stored array itself, or null for an unknown report.
            return (String[]) viewNamesByReport.get(reportName);
        }

        boolean isEmpty()
        {
            return (reportNames == null) || reportNames.isEmpty();
        }

        @Override
        public String toString()
        {
            StringBuffer buf = new StringBuffer();
            buf.append("ReportViewNames:\n");
            buf.append(Tools.toString(reportNames)+"\n");

            int size = reportNames.size();
            for (int i=0; i<size; i++)
            {
                buf.append(Tools.toString((String[])viewNamesByReport.get(reportNames.elementAt(i))));
                buf.append((i<size-1)? ",":"\n");
            }
            buf.append("End of ReportViewNames:\n");

            return buf.toString();
        }
    }
}
