package jet.rptservice.engine;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.security.acl.NotOwnerException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupEnd;
import jet.ie.CLSInfo;
import jet.report.JReportUtil;
import jet.report.JetRptSubReport;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JColumnSecurityContainer;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ITreeIterator;
import jet.rptservice.util.PreOrderIterator;
import jet.rptservice.util.SubReportCheckTool;
import jet.rptservice.util.SubRptEngineLoader;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.EngineExecuter;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;

public class JRptSetEngine implements EngineListener {
	/**
	 * Report information center.
	 */
	protected ReportSetCenter rptSetCenter = null;

	private String cachedName = null;

	/**
	 * Report template.
	 */
	protected JetRptReportSet rptSet;

	/**
	 * Definition of UNIVERSE.
	 */
	protected JetUUniverse universe;

	/**
	 * Data Engine.
	 */
	protected JDataEngine dataEngine = null;

	private HashMap engineMap;

	private boolean groupFlag;

	private boolean rawDataFlag = false;

	private Object rawDataLock = new Object();

	private int instanceIndex = -1;

	private Properties properties = null;

	/**
	 * Locale.
	 */
	private Locale locale = null;

	private String stringOption = null;

	/**
	 * Cached Language Resource Package.
	 */
	private NLSBundleInfo bundleInfo = null;

	private EngineExecuter engineExecuter = null;

	private int runMode = 2;

	private boolean expressionFlag = false;

	/**
	 * Get the result set of each data set, running the data set first if it needs a refresh.
	 *
	 * @return Map of data set name to ResultSet
	 * @throws JRScheduleException
	 */
	Map getResultSets(Vector dataSetNames) throws JRScheduleException {

		Tools.logTrace(6, "JRptSetEngine.getResultSet()...");

		HashMap rstMap = new HashMap();
		// A null name list is treated as empty, so the result is then an empty map rather than an
		// error.
		String[] names = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

		for (int i = 0; i < names.length; i++) {
			DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(names[i]);
			// It means that the data has not been run, we need to run it here.
			if (dataSetCenter.needRefresh()) {
				// Running the data set is expected to clear its refresh flag. If it does not, that
				// data set is left out of the returned map instead of failing the whole call, so
				// callers must not assume every requested name has an entry.
				runDataSet(names[i], false);
				// If the data set still needs to be refreshed, it cannot be used.
				if (dataSetCenter.needRefresh()) {
					continue;
				}
			}

			int rawDataId = dataSetCenter.getRawDataId();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "get result set, dataSetName: " + names[i] + " query id: " + rawDataId);
			}
			ResultSet rst = null;
			try {
				// Both data engine failures are wrapped in the same error code, carrying the data
				// set name.
				rst = dataEngine.getResultSet(rawDataId);
			}catch (DSException e) {
				throw new JRScheduleException(220005, new String[] { names[i] }, e);
			}catch (JRStopEngineException e) {
				throw new JRScheduleException(220005, new String[] { names[i] }, e);
			}

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "ResultSet: " + rst);
			}

			rstMap.put(names[i], rst);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getResultSet(), return: " + rstMap);
		}

		return rstMap;
	}

	/**
	 * Get the bind information of each data set that does not need a refresh.
	 *
	 * @return Map of data set name to bind information
	 * @throws JRScheduleException
	 */
	Map getBindInfos(Vector dataSetNames) throws JRScheduleException {

		HashMap bindMap = new HashMap();
		// Unlike getResultSets, this never runs a data set. Any data set still waiting for a
		// refresh simply has no entry in the result.
		String[] names = dataSetNames == null ? new String[0] : (String[]) dataSetNames.toArray(new String[dataSetNames.size()]);

		for (int i = 0; i < names.length; i++) {
			DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(names[i]);

			// If the data needs update, we don't get the parameter information.
			if (dataSetCenter.needRefresh()) {
				continue;
			}

			int rawDataId = dataSetCenter.getRawDataId();
			String[][] params = null;
			try {
				params = dataEngine.getBindInfo(rawDataId);
			}catch (DSException e) {
				throw new JRScheduleException(220006, new String[] { names[i] }, e);
			}

			bindMap.put(names[i], params);
		}

		return bindMap;
	}

	/**
	 * Walk the sub-reports of all report views in pre-order, set their RSD indexes
	 * and record the parent indexes in the RSDInfo.
	 *
	 * @return the number of distinct report set engines, including this one
	 */
	private int indexSubReportSets(RSDInfo rsdInfo) {
		// Shared sub-report set engines are counted once. A non-shared engine is added for every
		// place it appears in the tree, so each occurrence counts toward the returned size.
		List list = new ArrayList();

		Vector viewEngine = getAllReportViewEngines();
		int length = viewEngine.size();
		for (int i = 0; i < length; i++) {
			SubReportInfo rs = ((JReportEngine) viewEngine.elementAt(i)).getReportViewCenter().getSubRptInfo();
			if (rs == null) {
				continue;
			}

			// Pre-order visits each parent before its children. That guarantees
			// parent.getRsdIndex() is already set when a child records its parent index below.
			ITreeIterator iterator = new PreOrderIterator(rs);
			// The first one is the report itself.
			if (iterator.hasNext()) {
				((SubReportInfo) iterator.next()).setRSDIndex(0);
			}

			while (iterator.hasNext()) {
				SubReportInfo ri = (SubReportInfo) iterator.next();
				SubReportInfo parent = (SubReportInfo) ri.getParent();
				JetRptSubReport srpt = ri.getSubReport();
				JSubRptSetEngine engine = ri.getSubRptSetEngine();
				int rsdIndex = engine.getRSDKey();
				ri.setRSDIndex(rsdIndex);

				String name = srpt.report.get();
				String view = srpt.view.get();
				// The parent index, report, view and instance name identify where this sub-report
				// sits. The rsdIndex is the engine's own RSD key, not its position in the walk.
				rsdInfo.addIndexOfParentIndex(parent.getRsdIndex(), name, view, srpt.getInstName(), rsdIndex);

				if (ri.isShared()) {
					if (!list.contains(engine)) {
						list.add(engine);
					}
				} else {
					list.add(engine);
				}
			}
		}

		// 1 comes from itself
		return list.size() + 1;
	}

	/**
	 * genRSDKey hands out the current value and then increments it, so the first call returns 1,
	 * the next 2, and so on. Key 0 is never handed out.
	 */
	private int rsdKey = 1; // 0 represents itself. 1 represents the first sub-report set engine.

	private Hashtable namedVectors;

	private Hashtable auxTable;

	public int genRSDKey() {
		return rsdKey++;
	}

	public void setRSDKey(int key) {
		rsdKey = key;
	}

	public int getRSDKey() {
		return rsdKey;
	}

	/**
	 * Record the high precision setting of each report view.
	 * This method only gathers info from main report services.
	 */
	private void setHighPrecisionInfo(RSDInfo rsdInfo) {
		String[] rptNames = getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine engine = getReportEngine(rptNames[i]);
			String[] viewNames = engine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				RuntimeInfo rti = getRuntimeInfo(rptNames[i], viewNames[j]);
				rsdInfo.setHighPrecision(rptNames[i], viewNames[j], rti.isHighPrecision());
			}
		}
	}

	/**
	 * Record the picture names of each report view.
	 * This method only gathers info from main report services.
	 */
	private void setPictureNamesInfo(RSDInfo rsdInfo) {
		String[] rptNames = getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine engine = getReportEngine(rptNames[i]);
			String[] viewNames = engine.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				JCommunicator comm = (JCommunicator) engine.getViewEngine(viewNames[j]).getCommunicator();
				Vector keys = comm.getListOfPicName();
				rsdInfo.setPictureNames(rptNames[i], viewNames[j], keys);
			}
		}
	}

	/**
	 * Build the column level security information of each data set.
	 */
	Map getCLSInfo(JetRptReportSet rptset) throws JRScheduleException {

		HashMap map = new HashMap();

		Vector v = getDataSetNameList(rptset);
		String[] names = v == null ? null : (String[]) v.toArray(new String[v.size()]);
		if (names == null || names.length == 0) {
			return map;
		}

		String[] rptnames = rptset.getAllReportsName();
		Vector[] viewnames = new Vector[rptnames.length];
		for (int i = 0; i < rptnames.length; i++) {
			String[] names2 = rptset.getReport(rptnames[i]).getAllViewName();
			viewnames[i] = new Vector();
			viewnames[i].addAll(Arrays.asList(names2));
		}

		for (int i = 0; i < names.length; i++) {
			JetRptDataSet d = rptSet.getDataSet(names[i]);
			JColumnSecurityContainer container = null;
			try {
				container = new JColumnSecurityContainer
					(getUniverse(), d, getUserName(), getSecurityData(), getSecurityContext(), this, rptnames, viewnames);
			}catch (JSecurityEntryException e) {
				throw new JRScheduleException(220073, new String[]{names[i]}, e);
			} catch(JPermissionLinkException e1) {
				throw new JRScheduleException(220073, new String[]{names[i]}, e1);
			}catch(JPolicyLinkException e2){
				throw new JRScheduleException(220073, new String[]{names[i]}, e2);
			}catch(NotOwnerException e3){
				throw new JRScheduleException(220073, new String[]{names[i]}, e3);
			}catch(ACLException e4){
				throw new JRScheduleException(220073, new String[]{names[i]}, e4);
			}
			CLSInfo clsInfo = new CLSInfo(container.doCLS(), container.denyAllColumns(), container.getDeniedColumns());
			map.put(names[i], clsInfo);
		}

		return map;
	}

	/**
	 * Collect the business logic resources used by the data sets of the main report and its
	 * sub-reports, and record the ones the user may not see.
	 */
	private void setDeniedBLInfo(RSDInfo rsdInfo) {
		String[] rptNames = getReportNames();
		ArrayList busLogicList = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine eg = getReportEngine(rptNames[i]);
			String[] viewNames = eg.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				ReportViewCenter rvc = eg.getReportCenter().getReportViewCenter(viewNames[j]);
				JSubReportEngine[] subEngines = rvc.getAllSubReportEngine();
				// The loop starts at -1 so the view engine's own report set data sets can be
				// included along with its sub-report engines.
				for (int k = -1; k < subEngines.length; k++) {
					JReportEngine e = null;
					// k == -1 stands for the view engine itself, taken only for the first report view.
					if (k == -1) {
						// The view engine's report set data sets are taken only once, from the
						// first view of the first report, so its data sources are not collected
						// again for every view.
						if (i > 0 || j > 0) {
							continue;
						} else {
							e = rvc.getReportViewEngine();
						}
					} else {
						e = subEngines[k];
					}
					ReportSetCenter sc = e.getRptSetEngine().getReportSetCenter();
					String[] names = sc.getDataSetNames();
					for (int m = 0; m < names.length; m++) {
						DataSetCenter dsc = sc.getDataSetCenter(names[m]);
						DataSet ds = dsc.getDataSet();
						addBusinessLogicEntry(busLogicList, ds.getDataSourceName(), ds.getQueryName());
					}
				}
			}
		}

		String[] denyBLNames = getDeniedBLColumns(busLogicList);

		if (denyBLNames != null && denyBLNames.length > 0) {
			rsdInfo.setDeniedBLNames(1, denyBLNames);
		}
	}

	private void addBusinessLogicEntry(List busLogicList, String dataSourceName, String queryName) {
		ArrayList resourceNameList = new ArrayList();
		resourceNameList.add(dataSourceName);
		resourceNameList.add(queryName);
		// ArrayList equality compares elements, so a repeated data source and query pair is kept
		// only once.
		if (!busLogicList.contains(resourceNameList)) {
			busLogicList.add(resourceNameList);
		}
	}

	private String[] getDeniedBLColumns(List busLogicList) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getDeniedBLColumns()..., list: " + busLogicList);
		}

		AccessController accessController = getAccessController();
		ArrayList deniedBLList = new ArrayList();

		for (int i = 0; i < busLogicList.size(); i++) {
			List list = (List) busLogicList.get(i);
			String dataSourceName = (String) list.get(0);
			String queryName = (String) list.get(1);
			Vector blResNames = ResourceTool.getBusinessLogicResorceNames(universe, dataSourceName, queryName);


			if (blResNames != null && !blResNames.isEmpty()) {
				for (int j = 0; j < blResNames.size(); j++) {
					String resName = (String) blResNames.elementAt(j);

					try {
						if (!accessController.hasPermission(resName, Permissions.P_VISIBLE)) {
							deniedBLList.add(resName);
						}
					} catch (InvalidResource e) {
						Tools.logTrace(4, e);
						deniedBLList.add(resName);
					}
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getDeniedBLColumns(), return: " + deniedBLList);
		}

		// This returns an empty array, never null, when nothing is denied.
		return (String[])deniedBLList.toArray(new String[deniedBLList.size()]);
	}

	public RSDInfo genRSDInfo() throws JRScheduleException {
		return genRSDInfo(null, false);
	}

	/**
	 * Gather all the runtime information inside a RSDInfo.
	 * @param factor if not null, receives the report set engines keyed by their RSD index
	 * @param isBursting whether to create a RSDBurstingInfo
	 * @return the gathered information
	 * @throws JRScheduleException
	 */
	public RSDInfo genRSDInfo(Map factor, boolean isBursting) throws JRScheduleException {
		Tools.logTrace(6, "JRptSetEngine.genRSDInfo()...");

		if (namedVectors != null) {
			HashMap map = new HashMap();
			Set entrys = namedVectors.keySet();
			Iterator it = entrys.iterator();
			while (it.hasNext()) {
				String name = (String) it.next();
				Vector v = (Vector) namedVectors.get(name);
				// The vectors are cloned, so the preparing and waiting steps below work on copies
				// and never change namedVectors itself.
				map.put(name, v.clone());
			}

			if (isOnDemandReport()) {
				prepareOnDemandData(map);
			}
			// This blocks until the named data has finished running, so the result sets gathered
			// below reflect completed runs.
			waitRunFinished(map);
		}

		if (factor != null) {
			// Index 0 always maps to this main engine. Sub-report set engines are added under
			// their RSD keys further down.
			factor.put(new Integer(0), this);
		}

		Vector subInstName = new Vector();	// Names of shared sub-report sets already gathered.

		// Cache the report's detailed info.
		RSDInfo rsdInfo = null;
		if (isBursting) {
			rsdInfo = new RSDBurstingInfo();
		} else {
			rsdInfo = new RSDInfo(false);
		}
		// This also assigns the RSD index of every SubReportInfo and records the parent indexes.
		// It must run before the per-engine entries below are stored.
		int rptSetSize = indexSubReportSets(rsdInfo);

		rsdInfo.setRptSetSize(rptSetSize);
		rsdInfo.setRptSetName(rptSetCenter.getRptSetName(), 0);	// Index 0 indicates that this is the main report set engine.
		JetRptReportSet rptset = buildReportSet();
		prepareReportSet(rptset);
		rsdInfo.setRptSet(rptset, 0);
		rsdInfo.setReportInfo(getReportInfo(rptset), 0);
		Vector dataSetNames = getDataSetNameList(rptset);
		rsdInfo.setDataSetInfo(dataSetNames, 0);
		rsdInfo.setResultSet(getResultSets(dataSetNames), 0);
		rsdInfo.setBindInfo(getBindInfos(dataSetNames), 0);
		rsdInfo.setUserId(getUserName());

		setHighPrecisionInfo(rsdInfo);

		rsdInfo.setCLSInfo(getCLSInfo(rptset), 0);

		// Get denied business logic info from queries.
		setDeniedBLInfo(rsdInfo);
		// Get picture names of the report views.
		setPictureNamesInfo(rsdInfo);

		// Use a List to hold all the rptset defs.
		ArrayList rptSetList = new ArrayList();
		// Put main report set def into it.
		rptSetList.add(rptSet);

		Vector vEngine = getAllReportViewEngines();
		int length = vEngine.size();
		for (int i = 0; i < length; i++) {
			JReportEngine re = (JReportEngine) vEngine.elementAt(i);

			// In order to get the right report's SubReportInfo.
			SubReportCheckTool checkSubReportLoop = new SubReportCheckTool();
			SubRptEngineLoader loader = new SubRptEngineLoader(re);
			JetRptReport rpt = re.getReport();
			SubReportInfo rs = null;
			try {
				rs = checkSubReportLoop.checkSubReportLoop(rpt, null, loader);
			}catch (NullPointerException e) {
				JRLog.trace(6, e);
			}
			if (rs == null) {
				continue;
			}

			ITreeIterator iterator = new PreOrderIterator(rs);
			// The first one is from itself, and we don't need it.
			if (iterator.hasNext()) {
				iterator.next();
			}
			while (iterator.hasNext()) {
				SubReportInfo ri = (SubReportInfo) iterator.next();
				String instName = ri.getSubRptSetName();
				JSubRptSetEngine eg = ri.getSubRptSetEngine();
				boolean isShared = eg.isShared();
				JetRptReportSet rptSubSet = eg.getReportSet();
				// Each report set definition is listed once for the image mapping table, even when
				// several sub-reports use it.
				if (!rptSetList.contains(rptSubSet)) {
					rptSetList.add(rptSubSet);
				}

				// A shared sub-report set is gathered only for the first occurrence of its
				// instance name. Later occurrences reuse the same index and engine.
				if (isShared) {
					if (!subInstName.contains(instName)) {
						subInstName.addElement(instName);

						ReportSetCenter rsc = eg.getReportSetCenter();
						// Index from 1 to rptSetSize represents the sub-report set engine.
						int index = eg.getRSDKey();

						rsdInfo.setRptSetName(rsc.getRptSetName(), index);

						JetRptReportSet rptset2 = eg.buildReportSet();
						eg.prepareReportSet(rptset2);
						rsdInfo.setRptSet(rptset2, index);
						rsdInfo.setReportInfo(eg.getReportInfo(rptset2), index);
						Vector names = eg.getDataSetNameList(rptset2);
						rsdInfo.setDataSetInfo(names, index);
						rsdInfo.setResultSet(eg.getResultSets(names), index);
						rsdInfo.setBindInfo(eg.getBindInfos(names), index);

						rsdInfo.setCLSInfo(eg.getCLSInfo(rptset2), index);

						if (factor != null) {
							factor.put(new Integer(index), eg);
						}
					}
				} else {
					ReportSetCenter rsc = eg.getReportSetCenter();
					// Index from 1 ~ rptSetSize refers to sub report set engine.
					int index = eg.getRSDKey();
					rsdInfo.setRptSetName(rsc.getRptSetName(), index);

					JetRptReportSet rptset2 = eg.buildReportSet();
					eg.prepareReportSet(rptset2);
					rsdInfo.setRptSet(rptset2, index);
					rsdInfo.setReportInfo(eg.getReportInfo(rptset2), index);
					Vector names = eg.getDataSetNameList(rptset2);
					rsdInfo.setDataSetInfo(names, index);
					rsdInfo.setResultSet(eg.getResultSets(names), index);
					rsdInfo.setBindInfo(eg.getBindInfos(names), index);

					rsdInfo.setCLSInfo(eg.getCLSInfo(rptset2), index);

					if (factor != null) {
						factor.put(new Integer(index), eg);
					}
				}
			}
		}

		rsdInfo.setUniverse(universe);
		rsdInfo.setParameter(getValidParamValues());


		JetRptReportSet[] rss = (JetRptReportSet[]) rptSetList.toArray(new JetRptReportSet[0]);
		rsdInfo.setImgMappingTable(JReportUtil.getImgMappingTable(rss));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, rsdInfo.toString());
			JRLog.trace(6, "End of JRptSetEngine.genRSDInfo().");
		}
		return rsdInfo;
	}

	/**
	 * Generates the bursting information of this report set.
	 * @return the bursting information
	 * @throws JRScheduleException error generating the bursting information
	 */
	public RSDBurstingInfo genRSDBurstingInfo() throws JRScheduleException {
		HashMap factor = new HashMap();
		// The cast holds because isBursting set to true makes genRSDInfo create a RSDBurstingInfo.
		// The factor map it fills gives initPLS the engine for each RSD index.
		RSDBurstingInfo info = (RSDBurstingInfo) genRSDInfo(factor, true);
		try {
			info.initPLS(factor);
		}catch (JRStopEngineException e) {
			throw new JRScheduleException(220079, e);
		}catch (DSException e) {
			throw new JRScheduleException(220079, e);
		}
		return info;
	}

	/**
	 * Get values in the column.
	 *
	 * @param dataSetName Data Set Name
	 * @param columnName Column Name
	 * @param startIndex Start Index
	 * @param count number of data
	 * @return List whose first element is the fake query flag, the second the number of values,
	 *         and the others the requested column values
	 * @throws JRScheduleException
	 */
	public List getValueList(String dataSetName, String columnName, int startIndex, int count) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getValueList()..., dataSetName: " + dataSetName + " colName: " + columnName);
		}

		// First look for the DataSet.
		DataSetCenter dataSetCenter = rptSetCenter.getDataSetCenter(dataSetName);
		// A data set name that is not known is reported as an invalid parameter rather than
		// producing an empty list.
		if (dataSetCenter == null) { // Throw an exception here.
			throw new JRSInvalidParameterException(250009, new String[] { dataSetName }, null);
		}

		// Get the Query.
		JGroupQuery query = null;
		List values = null;
		// When the data set values are marked new, the query runs again even if values are cached.
		// The flag is cleared further down, so later calls use the cache.
		boolean isFakeQuery = dataSetCenter.isNewDataSetValues();
		if (isFakeQuery || dataSetCenter.getDataSetValues(columnName) == null) {
			prepareDataSet(dataSetName);

			// Get query ID.
			int serialNo = rptSetCenter.getSerialNo();
			Group g = null;
			try {
				query = createGroupQuery(dataSetCenter, columnName, dataSetCenter.getGeneralRawDataId(), serialNo);
			}catch (DSException e1) {
				throw new JRScheduleException(220007, new String[] { dataSetName }, e1);
			}

			// Get result.
			try {
				// The group query is prepared under a fresh serial number, and its result is then
				// fetched by that same number.
				dataEngine.prepareQuery(new JQuery[] { query });
				g = dataEngine.getResult(serialNo);
			}catch (DSException e1) {
				throw new JRScheduleException(220008, new String[] { String.valueOf(serialNo) }, e1);
			}catch (JRStopEngineException e) {
				throw new JRScheduleException(220008, new String[] { String.valueOf(serialNo) }, e);
			}

			// The query, the fetched values and the Group tree are all cached per column. The
			// cached tree lets later calls continue fetching where this one stopped.
			dataSetCenter.setDataSetGroupQuery(columnName, query);

			// Get column values.
			values = getValueList(g, count);
			// Cache result.
			dataSetCenter.setDataSetValues(columnName, values);
			// Cache Result Tree.
			dataSetCenter.setDataSetValueTree(columnName, g);
		} else {
			values = dataSetCenter.getDataSetValues(columnName);
			// The cached values list cannot satisfy the count needed.
			if (values.size() < startIndex + count) {
				Group g = dataSetCenter.getDataSetValueTree(columnName);
				List appendList = getValueList(g, startIndex + count - values.size());
				values.addAll(appendList);
			}
		}

		// Return result
		List returnValues = new ArrayList();
		if (isFakeQuery) {
			// The first element is "0" for a fake query and "1" otherwise.
			returnValues.add("0"); // The flag of the fake query.
			dataSetCenter.setNewDataSetValues(false);
		} else {
			returnValues.add("1");
		}

		// This is the number of values cached so far, not the size of the whole column.
		returnValues.add(String.valueOf(values.size())); // Size of total value number.

		// The loop also stops at the end of the cached list, so fewer than count values are
		// returned once the groups run out.
		for (int i = startIndex; i < startIndex + count && i < values.size(); i++) {
			returnValues.add(values.get(i));
		}

		Tools.logTrace(6, "JRptSetEngine.getValueList().");
		return returnValues;
	}

	/**
	 * Get up to count group names from the Group.
	 */
	private List getValueList(Group g, int count) {
		List list = new ArrayList();
		// A zero or negative count returns an empty list without touching the Group.
		if (count <= 0) {
			return list;
		}

		for (int i = 0; i < count; i++) {
			Group g2 = g.fetchGroup();
			// A GroupEnd marks that there are no more groups, so the list may be shorter than
			// count.
			if (g2 instanceof GroupEnd) {
				break;
			}
			list.add(g2.getGroupName());
		}
		return list;
	}
}
