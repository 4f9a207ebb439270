package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer
        implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    public JCommunicator communicator;

    String DataLevel_R1;

    private IntKeyHashtable addReportEngine = new IntKeyHashtable();

    private IntKeyHashtable afterInitParameter = new IntKeyHashtable();

    protected boolean bInitRun = false;

    private LinkInfo afterRun = null;
    private JSubLinkContainer append = null;
    private MasterDetailInfo beforeRun = null;
    private JDetailContainer blName = null;
    protected SubLinkProcessor subLinkProcessor = null;
    protected GTAccessor gtAccessor = null;
    protected CubeCursorAccessor cursorAccessor = null;

    private Hashtable buildReportTree = new Hashtable();
    private volatile boolean canCachedParamValue = false;

    protected boolean bRestart = false;

    /** Runtime data buffer information saved when the main engine has collected it. */
    ReportViewRuntimeInfo canGetQuery = null;
    /**
     * Set by submit, on the main engine only, after a successful submit.
     */
    boolean checkDAG1 = false;
    private boolean checkDataContainer = false;

    /**
     * Submits the group tree accessor, the cube cursor accessor and all sub-report engines.
     */
    protected void submit() {
        // Any Throwable from the accessors or sub engines is logged and swallowed, so a failed
        // submit is not visible to the caller. A failure part way skips the remaining submits.
        try {
            if (JRLog.isTrace(5)) {
                long currenttime = System.currentTimeMillis();
                JRLog.trace(5, name() + " submit() In JReportEngine!!!"
                        + " Begin at:" + (new Timestamp(currenttime)));
            }

            // Submit order is group tree accessor, cube cursor accessor, then sub engines.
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

            // Only the main engine sets checkDAG1, and only when there is no communicator or it
            // reports success. The early return also skips the end trace.
            if (!(this instanceof JSubReportEngine)) {
                if (communicator != null && !communicator.isSuccess())
                	return;
                checkDAG1 = true;
            } 
        } catch (Throwable e) {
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
        try {
            if (JRLog.isTrace(5)) {
                long currenttime = System.currentTimeMillis();
                JRLog.trace(5, name() + " endWork() In JReportEngine!!!"
                        + " Begin at:" + (new Timestamp(currenttime)));
            }

            // A stopping engine skips both submit and afterRun.
            if (isStopping()) {
                if (JRLog.isTrace(5))
                    JRLog.trace(5, name()
                            + " STOP In JReportEngine.endWork().");
            } else {
                submit();
                afterRun();
            }

        } catch (Throwable t) {
            if (JRLog.isError(2))
                JRLog.error(2, t);
        } finally {
            // Runs on every path, including a stop and a failure in submit or afterRun.
            DataLevel_R1();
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
        long start = 0;
        if (JRLog.isTrace(5)) {
            start = System.currentTimeMillis();
        }

        RptViewEngineRunInfo rveri = null;
        // One vector is passed first to the main engine and then to each sub engine, so a raw
        // buffer shared by several engines is counted once, in the main engine if it has it.
        IntVector ivMaxRSize = new IntVector();
        Hashtable nodeInfo = new Hashtable();
        String nodeKey = getEngineKeyWord();

        //get main engine data buffers information
        rveri = getEngineDataBufferInfo(ivMaxRSize);
        // Entries are keyed by engine keyword; an engine whose keyword matches an earlier one
        // replaces that entry.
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
        // For example, report set "set1" and display name "Report1" give the root name
        // "set1_Report1".
        String name = getRptSetName() + "_" + rptReport.getDisplayName();
        ReportTree rt = new ReportTree(name);
        rt.setKey(nodeKey);
        buildReportTree(rt);

        rvri.setReportTree(rt);
        rvri.setReportNodeInfo(nodeInfo);

        // Assigned only after every engine has been read. If an engine is stopping, the
        // JRStopEngineException leaves the previous value in place.
        this.canGetQuery = rvri;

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
            // A sub-report whose engine is not found still gets a node, but with no key and no
            // children.
            if (se != null) {
                lower.setKey(se.getEngineKeyWord());
                se.buildReportTree(lower);
            }
            vSubTree.addElement(lower);
        }

        // The tree gets no sub-report array at all when this report has no sub-reports.
        if (vSubTree.size() > 0)
            rt.setSubReports((ReportTree[]) vSubTree.toArray(new ReportTree[0]));
    }

    /**
     * Get engine data buffer information for the engine.
     * Raw query ids already counted are kept in the given vector.
     */
    protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector ivMaxGRSize)
        throws JRScheduleException, JRStopEngineException {
        // Checked before any buffer is read; 225026 is the same code getGroupTree uses when
        // stopping.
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

                // Totals are reset for each container, so each ContainerRunInfo reports only its
                // own buffers.
                maxGroupBufferSize = 0;
                maxGroupBufferNum = 0;
                maxRawBufferSize = 0;
                maxRawBufferNum = 0;

                if (ci.canGetQuery()) {
                    if (gtAccessor != null) {
                        query = getCurQueryIds(drcCurrent);
                    } else
                        query = null;

                    // With no group tree accessor the query list is null. The container is then
                    // left out of the result entirely, including its report set raw queries and
                    // its max sizes.
                    if (query != null) {
                        for (int j = 0; j < query.size(); j++) {
                            gid = ((Integer) query.get(j)).intValue();
                            boolean canCache = canCachedParamValue(ci, gid);
                            try {
                                // The count is raised only after getUsedMemory returns. A query
                                // whose cache info throws DSException therefore adds neither size
                                // nor count, and the loop goes on with the next id.
                                maxGroupBufferSize += dataEngine.getDataCacheInfo(gid)
										.getUsedMemory();
                                maxGroupBufferNum++;

                                // When the parameter values cannot be cached, the raw data behind
                                // this group query is counted too. The group query's original base
                                // is cast to a component filter query, whose base leads through
                                // getRootRawQuery to the root raw query. The casts are not
                                // guarded, so the original base is expected to be a component
                                // filter query.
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

                        iv = ci.getRptSetRQueryIds();
                        if (iv != null) {
                            for (int j = 0; j < iv.size(); j++) {
                                rid = iv.elementAt(j);
                                // The vector is shared by the main engine and every sub engine, so
                                // a report set raw query is counted only by the first engine that
                                // meets it. The id is recorded even when reading its cache info
                                // failed, so a failing id is not retried by later engines.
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

                        int maxRSize= ci.getMaxRSize();

                        if( maxRSize!= -1)
                        {
                            maxRawBufferSize += maxRSize;
                            maxRawBufferNum ++;
                        }


                        // -1 means no extra buffer; any other value counts as one more buffer. For
                        // example, group queries using 100 and 200 bytes plus a max group size of
                        // 50 give a group size of 350 over 3 buffers.
                        int maxGSize = ci.getMaxGSize();
                        if (maxGSize != -1) {
                            maxGroupBufferSize += maxGSize;
                            maxGroupBufferNum++;
                        }

                        JetRptDataSet jds = (JetRptDataSet) ReportTools.getDataSet(drcCurrent);
                        dbri = new DataBufferRunInfoImpl(jds.getName(), jds.getDisplayName());
                        dbri.setMaxPageNumber(jds.maxPageNumber.get());
                        dbri.setRecordsPerPage(jds.recordsPerPage.get());
                        dbri.setMaxGroupBufferSize(maxGroupBufferSize);
                        dbri.setMaxGroupBufferNum(maxGroupBufferNum);
                        dbri.setMaxRawBufferSize(maxRawBufferSize);
                        dbri.setMaxRawBufferNum(maxRawBufferNum);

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

            // Left unset when no container qualified.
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
        // Type 1 takes the names from the sub-links. Type 2 takes them from the master-detail
        // join, then the detail columns, then the detail parameters. Any other type, or a
        // container that is not a target, gives null.
        Vector restriction = null;
        if (getType() == 1)
            restriction = addReportEngine(dc);
        else if (getType() == 2)
            restriction = afterInitParameter(dc);
        return restriction;
    }

    private Vector addReportEngine(JetRptDataContainer dc) {
        Vector vMapNames = null;
        if (afterRun(dc)) {
            //Get mapped names in a sub-link.
            List sublinks = afterRun.getSubLinks();
            vMapNames = getMappingNameInSubLinks(sublinks);
        }
        return vMapNames;
    }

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
     * Get the report filter for the given data container.
     */
    protected IExpression getRptFilter(JetRptDataContainer dc)
        throws JRScheduleException {

        IExpression rptFilter = null;

        // Type 1 builds the filter from the sub-link container and type 2 from the detail
        // container; any other type gives null.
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

        if (jcSubLink != null) {
            final List list = jcSubLink.getSubLinks();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    DbValueComparer sublink = (DbValueComparer) list.get(i);
                    String colName = sublink.getColumnName();
                    // Parameters are looked up by the upper-cased column name. Sub-links are
                    // applied in list order, so a later sub-link on the same column overrides an
                    // earlier one. Columns with no matching parameter are only traced.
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

    void bInitRun(JDetailContainer bIRun) {

    	if (bIRun != null) {
            final Map paramCols = bIRun.getParamValues();
            if (paramCols != null && paramCols.size() > 0) {
                String[] paramNames = (String[]) paramCols.keySet().toArray(new String[0]);
                for (int i = 0; i < paramNames.length; i++) {
                    String paramName = paramNames[i];
                    // Keys are upper-cased before lookup. A name with no matching parameter is
                    // only traced.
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
        // True only when the data set applies browse filters and a browse filter is registered for
        // this container instance.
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
        boolean b = false;

        DataSet dataSet = ReportTools.getDataSet(jDC);
        // A container with no data set, or whose data set has no center in the report set, does
        // not apply the browse filter.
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
            // The saved filter is ANDed in only when it is a boolean expression; any other saved
            // value is ignored and the built filter is used alone.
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
        Hashtable hashBranchToFilter = null;
        // Only the report filter type has a branch table; every other type gives null.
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

        // Only type 1 engines with a sub-link container produce a table. A missing container info
        // passes null field and formula maps.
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

        // Both the master-detail info and the detail container are required, and the container
        // must be one of the target components.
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
        if (super.hasFilterInfo(jDC))
            return true;

        // Sub-report engines never add the report filter here, only the inherited checks.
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
        if (isStopping()) {
            if (JRLog.isTrace(5))
                JRLog.trace(5, name()
							+ " STOP In JReportEngine.getGroupTree().");
            throw new JRStopEngineException(
                225026,
                new String[]{"engine is stopped when getting group "
								+ " tree."}, null);
        }

        // gtAccessor is used without a null check, so it must be set before a group tree is
        // requested. The method is synchronized, so requests on one engine run one at a time.
        return gtAccessor.getGroupTree(jrdc, jslc, isRuntime);
    }

    /**
     * Get group tree for the data container defined by the given parameters.
     */
    public jet.dataengine.api.Group getGroupTree(JetRptDataContainer jrdc, int queryID)
            throws JRScheduleException, JRStopEngineException {

        Group root = null;
        JetRptDataContainer jDC = checkDataContainer(jrdc);
        // Null when checkDataContainer returns null. Unlike the overload above, this one is not
        // synchronized and does no stop check.
        if (jDC != null)
            root = gtAccessor.getGroupTree(jDC, queryID);

        return root;
    }


    public DbColDesc getSQLType(String colName) {
        // Uses the engine's own data source and query names.
        return getSQLType(dataSourceName, uQueryName, colName);
    }


    public DbColDesc getSQLType(String dataSourceName, String queryName, String colName) {
        return universe.getSQLType(dataSourceName, queryName, colName);
    }
}
