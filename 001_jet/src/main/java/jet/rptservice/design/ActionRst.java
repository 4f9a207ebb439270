/*
 * Turns the container-level and data-set-level action results of one report view into a single
 * ReportSetActionResult for the whole report set. Either constructor wraps the container results
 * in a ReportActionResult and runs the add or addAll pipeline. That pipeline normalizes data
 * levels and derives data set results; only add derives them, by comparing against backup data set
 * info. It then spreads every affected data set out to the containers of every report view in the
 * set, expands each container result to its descendant containers, and merges everything keyed by
 * data set name or by report and view name. buildReportSetActionResult then turns the two
 * collected lists into arrays. Several steps replace or merge entries inside the arrays returned
 * by the result objects, so the order of the pipeline calls matters.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.report.JetRptDataContainer;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

public class ActionRst {

	/**
	 * Built once by the constructor; stays null when neither a data set result nor a report result
	 * came out of the pipeline.
	 */
	private ReportSetActionResult reportSetActionResult;

	/**
	 * ActionRst constructor.
	 */
	public ActionRst(String rptName, String viewName, JetRptReport oriView,
			DataContainerNode oriDcRootNode, Map mBackupDataSetInfo,
			DataContainerActionResult[] dataContainerActionResults,
			DataSetActionResult[] dataSetActionResults, ReportSetCenter rptSetCenter) {

		// The isTrace check keeps the string concatenation, including Tools.toString of both
		// arrays, from running when level 6 tracing is off.
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionRst()..., rptName: " + rptName + " viewName: "
					+ viewName + " oriView: " + oriView + " oriDcRootNode: " + oriDcRootNode
					+ " mBackupDataSetInfo: " + mBackupDataSetInfo + " dataContainerActionResults: "
					+ Tools.toString(dataContainerActionResults) + " dataSetActionResults: "
					+ Tools.toString(dataSetActionResults) + " rptSetCenter: " + rptSetCenter);

		ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptName, viewName);
		ReportActionResult curReportActionResult = null;
		// With no container results no ReportActionResult is made, so the pipeline below gets null
		// and works only from the data set results.
		if (dataContainerActionResults != null && dataContainerActionResults.length > 0) {
			curReportActionResult = new ReportActionResult(dataContainerActionResults,
					rptViewCenter);
			// asList looks up operation 2 and 3 containers in this caller-supplied view, while
			// operation 1, 3 and 4 containers are looked up in the view center's own original
			// report view; getChildren walks this tree for operation 2 results.
			curReportActionResult.setOriView(oriView);
			curReportActionResult.setOriDCRootNode(oriDcRootNode);
		}
		ArrayList dataSetArray = new ArrayList();
		ArrayList reportArray = new ArrayList();
		// add, unlike addAll, also derives data set results from the container results and
		// mBackupDataSetInfo and merges them with dataSetActionResults.
		add(dataSetArray, reportArray, dataSetActionResults,
				curReportActionResult == null ? null
						: new ReportActionResult[] { curReportActionResult },
				mBackupDataSetInfo, rptSetCenter);

		buildReportSetActionResult(dataSetArray, reportArray);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionRst(), generate ReportSetActionResult:\n"
					+ reportSetActionResult);
	}

	/**
	 * ActionRst constructor.
	 */
	public ActionRst(String rptName, String viewName,
			DataContainerActionResult[] dataContainerActionResults,
			DataSetActionResult[] dataSetActionResults, ReportSetCenter rptSetCenter) {

		if (JRLog.isTrace(6))
			JRLog.trace(6, "ActionRst()..., rptName: " + rptName + " viewName: "
					+ viewName + " dataContainerActionResults: "
					+ Tools.toString(dataContainerActionResults) + " dataSetActionResults: "
					+ Tools.toString(dataSetActionResults) + " rptSetCenter: " + rptSetCenter);

		ReportViewCenter rptViewCenter = rptSetCenter.getReportViewCenter(rptName, viewName);
		ReportActionResult curReportActionResult = null;
		if (dataContainerActionResults != null && dataContainerActionResults.length > 0) {
			curReportActionResult = new ReportActionResult(dataContainerActionResults,
					rptViewCenter);
			// Here the original view and tree both come from the view center itself, so
			// getChildren and get walk the view center's own root container.
			curReportActionResult.setOriView(rptViewCenter.getOriReportView());
			curReportActionResult.setOriDCRootNode(rptViewCenter.getRootDataContainer());
		}
		ArrayList dataSetArray = new ArrayList();
		ArrayList reportArray = new ArrayList();
		// addAll takes dataSetActionResults as given; no data set results are derived from the
		// container results on this path.
		addAll(dataSetArray, reportArray, dataSetActionResults,
				curReportActionResult == null ? null
						: new ReportActionResult[] { curReportActionResult }, rptSetCenter);

		buildReportSetActionResult(dataSetArray, reportArray);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ActionRst(), generate ReportSetActionResult:\n"
					+ reportSetActionResult);
	}

	/**
	 * Gets report set action result.
	 * 
	 * @return  report set action result
	 */
	public ReportSetActionResult getReportSetActionResult() {
		return reportSetActionResult;
	}

	/**
	 * Empty lists become null arrays, and when both are empty the field is left null rather than
	 * holding an empty ReportSetActionResult.
	 */
	private void buildReportSetActionResult(List dataSetArray, List reportArray) {
		DataSetActionResult[] rstDataSetArray = dataSetArray.isEmpty() ? null
				: (DataSetActionResult[]) dataSetArray.toArray(new DataSetActionResult[dataSetArray
						.size()]);
		ReportActionResult[] rptActionRsts = reportArray.isEmpty() ? null
				: (ReportActionResult[]) reportArray.toArray(new ReportActionResult[reportArray
						.size()]);
		reportSetActionResult = rstDataSetArray == null && rptActionRsts == null ? null
				: new ReportSetActionResult(rstDataSetArray, rptActionRsts);
	}

	/**
	 * Order matters: append rewrites level 0 entries first, asList then reads and rewrites level
	 * 63 entries of the same arrays, and get and getChildren see only the normalized levels. In
	 * containsKey, parent data set results absorb derived ones of the same name.
	 */
	private void add(List dataSetArray, List reportArray, DataSetActionResult[] parentDsRsts,
			ReportActionResult[] curRptRsts, Map mBackupDataSetInfo, ReportSetCenter rptSetCenter) {
		append(curRptRsts);
		DataSetActionResult[] curDsRsts = containsKey(parentDsRsts, asList(curRptRsts,
				mBackupDataSetInfo, rptSetCenter));
		// Data set results drive container results across every report view in the set;
		// getChildren expands the given report results, and getDataLevel merges both per report
		// and view.
		ReportActionResult[] curDCRsts = get(curDsRsts, curRptRsts, rptSetCenter);
		ReportActionResult[] childRptRsts = getChildren(curRptRsts);
		ReportActionResult[] newRptRsts = getDataLevel(childRptRsts, curDCRsts);
		if (curDsRsts != null && curDsRsts.length > 0) {
			dataSetArray.addAll(Arrays.asList(curDsRsts));
		}
		if (newRptRsts != null && newRptRsts.length > 0) {
			reportArray.addAll(Arrays.asList(newRptRsts));
		}
	}

	/**
	 * Same pipeline as add without asList and containsKey: curRsts goes straight into get and into
	 * the data set list.
	 */
	private void addAll(List dataSetArray, List reportArray, DataSetActionResult[] curRsts,
			ReportActionResult[] _rptRsts, ReportSetCenter rptSetCenter) {
		append(_rptRsts);
		ReportActionResult[] curDCRsts = get(curRsts, _rptRsts, rptSetCenter);
		ReportActionResult[] childRptRsts = getChildren(_rptRsts);
		ReportActionResult[] newRptRsts = getDataLevel(childRptRsts, curDCRsts);
		if (curRsts != null && curRsts.length > 0) {
			dataSetArray.addAll(Arrays.asList(curRsts));
		}
		if (newRptRsts != null && newRptRsts.length > 0) {
			reportArray.addAll(Arrays.asList(newRptRsts));
		}
	}

	/**
	 * Replaces modify results that have data level 0 with ones of data level 31.
	 * 
	 * @param rptRsts
	 */
	private void append(ReportActionResult[] rptRsts) {
		// Swaps the array slot for a new object, so later steps reading the same array see it; for
		// example ("t1", 3, 0) becomes ("t1", 3, 31), while ("t1", 1, 0) and ("t1", 3, 63) stay as
		// they are.
		if (rptRsts != null && rptRsts.length > 0) {
			for (int i = 0; i < rptRsts.length; i++) {
				DataContainerActionResult[] dataContainerActionResults = rptRsts[i]
						.getDataContainerActionResults();
				if (dataContainerActionResults != null && dataContainerActionResults.length > 0) {
					for (int j = 0; j < dataContainerActionResults.length; j++) {
						int operation = dataContainerActionResults[j].getOperation();
						int dataLevel = dataContainerActionResults[j].getDataLevel();
						if ((operation == 3 || operation == 4)
								&& dataLevel == 0) {
							String objectName = dataContainerActionResults[j].getObjectName();
							dataContainerActionResults[j] = new DataContainerActionResult(
									objectName,
									operation,
									31);
						}
					}
				}
			}
		}
	}

	/**
	 * Derives data set results from container results by mapping each container to the name of its
	 * data set. Level 63 results with operation 3 or 4 put that name on a removed list, other
	 * results put it on an alive list, and removed names win. For example, container A (3, 63) and
	 * container B (1, 0), both bound to ds1, give only (ds1, 4, 3).
	 */
	private DataSetActionResult[] asList(ReportActionResult[] curRptActionRst,
			Map mBackupDataSetInfo, ReportSetCenter rptSetCenter) {
		if (curRptActionRst == null || curRptActionRst.length == 0)
			return null;

		ArrayList removedNames = new ArrayList();
		ArrayList aliveNames = new ArrayList();
		for (int i = 0; i < curRptActionRst.length; i++) {
			DataContainerActionResult[] dataContainerActionResults = curRptActionRst[i]
					.getDataContainerActionResults();
			if (dataContainerActionResults == null || dataContainerActionResults.length == 0)
				continue;
			ReportViewCenter reportViewCenter = curRptActionRst[i].getReportViewCenter();
			JetRptReport curReportView = curRptActionRst[i].getOriView();
			JetRptReport orgReportView = reportViewCenter.getOriReportView();
			for (int j = 0; j < dataContainerActionResults.length; j++) {
				String objectName = dataContainerActionResults[j].getObjectName();
				int operation = dataContainerActionResults[j].getOperation();
				if ((operation == 3 || operation == 4)
						&& dataContainerActionResults[j].getDataLevel() == 63) {
					canGetCubeCursor(removedNames, orgReportView, objectName);
					// After this rewrite, getDataContainerActionResults, which expands only levels
					// 31, 15 and 7, also walks this container's descendants.
					dataContainerActionResults[j] = new DataContainerActionResult(
							dataContainerActionResults[j].getObjectName(),
							dataContainerActionResults[j].getOperation(),
							31);
				} else {
					// Operation 3 reaches both branches, so its data set is collected from the
					// view center's original view and from the view set on the result, which can
					// add two different names.
					if (operation == 1
							|| (operation == 3 || operation == 4)) {
						canGetCubeCursor(aliveNames, orgReportView, objectName);
					}
					if (operation == 2
							|| operation == 3) {
						canGetCubeCursor(aliveNames, curReportView, objectName);
					}
				}
			}
		}
		// removeAll drops every alive name that was also marked removed, so no data set is
		// reported both ways.
		aliveNames.removeAll(removedNames);

		ArrayList dsRstArray = new ArrayList();
		for (int i = 0; i < removedNames.size(); i++) {
			String dsName = (String) removedNames.get(i);
			dsRstArray.add(new DataSetActionResult(dsName, 4, 3));
		}
		// Each alive name is classified by whether mBackupDataSetInfo has it and whether
		// rptSetCenter has a data set center for it. Both gives the result of contains, or nothing
		// when the data matches; backup only gives (name, 2, 0); center only gives (name, 1, 0);
		// neither gives nothing. mBackupDataSetInfo must not be null once any alive name exists.
		if (!aliveNames.isEmpty()) {
			for (int i = 0; i < aliveNames.size(); i++) {
				String dsName = (String) aliveNames.get(i);
				boolean containsKey = mBackupDataSetInfo.containsKey(dsName);
				boolean contains = rptSetCenter.getDataSetCenter(dsName) == null ? false : true;
				if (containsKey) {
					if (contains) {
						DataSetActionResult result = contains(
								(BackupDataSetInfo) mBackupDataSetInfo.get(dsName),
								rptSetCenter.getDataSetCenter(dsName));
						if (result != null)
							dsRstArray.add(result);
					} else {
						dsRstArray.add(new DataSetActionResult(dsName, 2, 0));
					}
				} else {
					if (contains)
						dsRstArray.add(new DataSetActionResult(dsName, 1, 0));
				}
			}
		}
		return dsRstArray.isEmpty() ? null : (DataSetActionResult[]) dsRstArray
				.toArray(new DataSetActionResult[dsRstArray.size()]);
	}

	/**
	 * Resolves insName to a container in the given view and appends the name of its data set to
	 * dsNames, skipping duplicates so the list keeps first-seen order; a container with no data
	 * set adds nothing.
	 */
	private void canGetCubeCursor(List dsNames, JetRptReport view, String insName) {
		DataSet ds = ReportTools.getDataSet((JetRptDataContainer) view.nameToObject(insName));
		if (ds != null) {
			String name = ds.getName();
			if (!dsNames.contains(name)) {
				dsNames.add(name);
			}
		}
	}

	/**
	 * Raw data is compared before the cube. A raw data mismatch gives (name, 3, 3) even if the
	 * cube also differs, a cube-only mismatch gives (name, 3, 1), and null means both match.
	 * Levels 3 and 1 are the two levels getContainerName reacts to.
	 */
	private DataSetActionResult contains(BackupDataSetInfo oldDataSetInfo,
			DataSetCenter dataSetCenter) {
		if (!oldDataSetInfo.matchesRawData(dataSetCenter))
			return new DataSetActionResult(dataSetCenter.getDataSetName(), 3, 3);
		else if (!oldDataSetInfo.matchesCube(dataSetCenter)) {
			return new DataSetActionResult(dataSetCenter.getDataSetName(), 3, 1);
		}
		return null;
	}

	/**
	 * Merges data set results by object name. When one side is null or empty, the other array is
	 * returned as is. Otherwise each parent result stays in the map and absorbs a current result
	 * of the same name through merge, which changes the parent object itself.
	 */
	private DataSetActionResult[] containsKey(DataSetActionResult[] parentDsRsts,
			DataSetActionResult[] curRsts) {
		if (parentDsRsts == null || parentDsRsts.length == 0)
			return curRsts;
		else if (curRsts == null || curRsts.length == 0)
			return parentDsRsts;
		HashMap map = new HashMap();
		for (int i = 0; i < parentDsRsts.length; i++) {
			map.put(parentDsRsts[i].getObjectName(), parentDsRsts[i]);
		}
		for (int i = 0; i < curRsts.length; i++) {
			String objName = curRsts[i].getObjectName();
			DataSetActionResult result = (DataSetActionResult) map.get(objName);
			if (result != null) {
				result.merge(curRsts[i]);
			} else {
				map.put(objName, curRsts[i]);
			}
		}
		// The output order follows HashMap iteration, not input order.
		return (DataSetActionResult[]) map.values().toArray(new DataSetActionResult[map.size()]);
	}

	/**
	 * Builds container results for every report view in rptSetCenter whose containers use a data
	 * set named in dataSetActionResults. A view that has an entry in _rptRsts uses that entry's
	 * root node and original view instead of the view center's own. Views left with no container
	 * results get no ReportActionResult.
	 */
	private ReportActionResult[] get(DataSetActionResult[] dataSetActionResults,
			ReportActionResult[] _rptRsts, ReportSetCenter rptSetCenter) {
		if (dataSetActionResults == null || dataSetActionResults.length == 0)
			return null;

		HashMap dataSetMap = new HashMap();
		for (int i = 0; i < dataSetActionResults.length; i++) {
			dataSetMap.put(dataSetActionResults[i].getObjectName(), dataSetActionResults[i]);
		}

		HashMap reportMap = new HashMap();
		if (_rptRsts != null && _rptRsts.length > 0) {
			for (int i = 0; i < _rptRsts.length; i++) {
				String reportName = _rptRsts[i].getReportName();
				String viewName = _rptRsts[i].getViewName();
				reportMap.put(new KeyReportView(reportName, viewName), _rptRsts[i]);
			}
		}

		HashMap rstMap = new HashMap();
		String[] reportNames = rptSetCenter.getReportNames();
		for (int i = 0; reportNames != null && i < reportNames.length; i++) {
			ReportCenter curReportCenter = rptSetCenter.getReportCenter(reportNames[i]);
			String[] viewNames = curReportCenter.getViewNames();
			for (int j = 0; viewNames != null && j < viewNames.length; j++) {
				ReportViewCenter curViewCenter = curReportCenter
						.getReportViewCenter(viewNames[j]);
				KeyReportView key = new KeyReportView(reportNames[i], viewNames[j]);
				ReportActionResult reportRst = (ReportActionResult) reportMap.get(key);
				DataContainerNode curDCRootNode = reportRst == null ? curViewCenter
						.getRootDataContainer() : reportRst.getOriDCRootNode();
				JetRptReport curReportView = reportRst == null ? curViewCenter.getOriReportView()
						: reportRst.getOriView();
				// Example: a root R with children A (which has child C) and B gives [A, C, B] from
				// getDataSetCenter; with R inserted at index 0, the loop visits R, A, C, B.
				List dsNameArray = getDataSetCenter(curDCRootNode);
				dsNameArray.add(0, curDCRootNode.getContainerName());
				String[] slaveContainers = (String[]) dsNameArray.toArray(new String[dsNameArray
						.size()]);
				if (slaveContainers == null || slaveContainers.length == 0)
					continue;
				HashMap dataContainerActionResultMap = new HashMap();
				for (int k = 0; k < slaveContainers.length; k++) {
					JetRptDataContainer container = (JetRptDataContainer) curReportView
							.nameToObject(slaveContainers[k]);
					DataContainerActionResult containerActionResult = getContainerName(dataSetMap,
							container, curViewCenter);
					// A result absorbs any entry of the same name, such as one added by the
					// descendant walk, and replaces it.
					if (containerActionResult != null) {
						DataContainerActionResult existing = (DataContainerActionResult) dataContainerActionResultMap
								.get(containerActionResult.getObjectName());
						if (existing != null)
							containerActionResult.merge(existing);
						dataContainerActionResultMap.put(containerActionResult.getObjectName(),
								containerActionResult);
						// The descendant walk runs right after the put, so this container's
						// descendants are in the map before later containers of the same loop look
						// for existing entries.
						getDataContainerActionResults(dataContainerActionResultMap,
								containerActionResult, curViewCenter, curDCRootNode);
					}
				}
				if (!dataContainerActionResultMap.isEmpty()) {
					DataContainerActionResult[] dataContainerActionResult = (DataContainerActionResult[]) dataContainerActionResultMap
							.values().toArray(
									new DataContainerActionResult[dataContainerActionResultMap
											.size()]);
					rstMap.put(key, new ReportActionResult(dataContainerActionResult,
							curViewCenter));
				}
			}
		}
		return rstMap.isEmpty() ? null : (ReportActionResult[]) rstMap.values().toArray(
				new ReportActionResult[rstMap.size()]);
	}

	/**
	 * Returns, in input order, a new ReportActionResult for each input whose container results
	 * also cover every descendant of each listed container, with same-named entries merged into
	 * one. Each input's container array must be non-null, which holds for results built by the
	 * constructors.
	 */
	private ReportActionResult[] getChildren(ReportActionResult[] _rptRsts) {
		if (_rptRsts == null)
			return null;
		ReportActionResult[] newRptRsts = new ReportActionResult[_rptRsts.length];
		for (int i = 0; i < _rptRsts.length; i++) {
			DataContainerActionResult[] dataContainerActionResults = _rptRsts[i]
					.getDataContainerActionResults();
			ReportViewCenter rptViewCenter = _rptRsts[i].getReportViewCenter();
			DataContainerNode oriDcRootNode = _rptRsts[i].getOriDCRootNode();
			HashMap map = new HashMap();
			for (int j = 0; j < dataContainerActionResults.length; j++) {
				DataContainerActionResult existing = (DataContainerActionResult) map
						.get(dataContainerActionResults[j].getObjectName());
				// An earlier entry of the same name, including one added by an earlier descendant
				// walk, is merged into the current result, which then replaces it.
				if (existing != null)
					dataContainerActionResults[j].merge(existing);
				map.put(dataContainerActionResults[j].getObjectName(),
						dataContainerActionResults[j]);
				getDataContainerActionResults(map, dataContainerActionResults[j],
						rptViewCenter, oriDcRootNode);
				// Put again so the map holds dataContainerActionResults[j] under its own name
				// after the walk, even if the walk wrote that name.
				map.put(dataContainerActionResults[j].getObjectName(),
						dataContainerActionResults[j]);
			}
			DataContainerActionResult[] result = (DataContainerActionResult[]) map.values().toArray(
					new DataContainerActionResult[map.size()]);
			newRptRsts[i] = new ReportActionResult(result, rptViewCenter);
			newRptRsts[i].setOriView(_rptRsts[i].getOriView());
			newRptRsts[i].setOriDCRootNode(oriDcRootNode);
		}
		return newRptRsts;
	}

	/**
	 * Returns a level 31 container result only when the container's data set has a result at level
	 * 3, or at level 1 and the view engine can get a cube cursor for the container; any other
	 * level, a container without a data set, or a data set name absent from dataSetMap gives null.
	 */
	private DataContainerActionResult getContainerName(Map dataSetMap,
			JetRptDataContainer container, ReportViewCenter rptViewCenter) {
		DataSet ds = ReportTools.getDataSet(container);
		if (ds != null && dataSetMap.containsKey(ds.getName())) {
			DataSetActionResult result = (DataSetActionResult) dataSetMap.get(ds.getName());
			if (result.getDataLevel() == 3
					|| (result.getDataLevel() == 1 && rptViewCenter
							.getReportViewEngine().canGetCubeCursor(container))) {
				String instName = container.getInstName();
				// containers missing from the original view are reported as operation 2
				int operation = 2;
				if (rptViewCenter.getOriReportView().nameToObject(instName) != null) {
					operation = 4;
				}
				return new DataContainerActionResult(instName, operation, 31);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Adds one entry per descendant of the parent container. Operation 2 parents are looked up in
	 * oriRptRootNode and give (name, 2, 0) children. Operation 3 or 4 parents at level 31, 15 or 7
	 * are looked up in the view center's root container and give (name, 4, 31) children. Any other
	 * parent, or a name not found in the tree, adds nothing.
	 */
	private void getDataContainerActionResults(Map map,
			DataContainerActionResult parentDcActionRst, ReportViewCenter rptViewCenter,
			DataContainerNode oriRptRootNode) {
		DataContainerNode parentDcTreeNode = null;
		if (parentDcActionRst.getOperation() == 2) {
			parentDcTreeNode = oriRptRootNode.getNode(parentDcActionRst.getObjectName());
		} else if ((parentDcActionRst.getOperation() == 3 || parentDcActionRst
				.getOperation() == 4)
				&& (parentDcActionRst.getDataLevel() == 31
						|| parentDcActionRst.getDataLevel() == 15 || parentDcActionRst
						.getDataLevel() == 7)) {
			parentDcTreeNode = rptViewCenter.getRootDataContainer().getNode(
					parentDcActionRst.getObjectName());
		}
		if (parentDcTreeNode != null) {
			List nameList = getDataSetCenter(parentDcTreeNode);
			DataContainerActionResult dataContainerActionRstTmp = null;
			for (int k = 0; k < nameList.size(); k++) {
				String name = (String) nameList.get(k);
				if (parentDcActionRst.getOperation() == 2) {
					dataContainerActionRstTmp = new DataContainerActionResult(name, 2, 0);
				} else {
					dataContainerActionRstTmp = new DataContainerActionResult(name, 4, 31);
				}
				// An existing entry of the same name is merged into the new one, which then
				// replaces it in the map.
				if (map.containsKey(name))
					dataContainerActionRstTmp.merge((DataContainerActionResult) map.get(name));
				map.put(name, dataContainerActionRstTmp);
			}
		}
	}

	/**
	 * Merges two report result arrays per report and view name. A key found in only one array
	 * keeps that result object. A key found in both gets a new result whose container results come
	 * from getDataSet, with the child entries absorbing the derived ones. Its view center,
	 * original view and root node come from the child result, filled from the derived one where
	 * null.
	 */
	private ReportActionResult[] getDataLevel(ReportActionResult[] childRptRsts,
			ReportActionResult[] newRptRsts) {
		if (childRptRsts == null || childRptRsts.length == 0)
			return newRptRsts;
		else if (newRptRsts == null || newRptRsts.length == 0)
			return childRptRsts;
		HashMap map = new HashMap();
		for (int i = 0; i < childRptRsts.length; i++) {
			map
					.put(new KeyReportView(childRptRsts[i].getReportName(), childRptRsts[i]
							.getViewName()), childRptRsts[i]);
		}
		for (int i = 0; i < newRptRsts.length; i++) {
			KeyReportView curKey = new KeyReportView(newRptRsts[i].getReportName(),
					newRptRsts[i].getViewName());
			ReportActionResult result = (ReportActionResult) map.remove(curKey);
			if (result == null) {
				map.put(curKey, newRptRsts[i]);
			} else {
				DataContainerActionResult[] dataSetRsts = getDataSet(result
						.getDataContainerActionResults(), newRptRsts[i]
						.getDataContainerActionResults());
				ReportViewCenter rptViewCenter = result.getReportViewCenter();
				if (rptViewCenter == null)
					rptViewCenter = newRptRsts[i].getReportViewCenter();
				JetRptReport _oriView = result.getOriView();
				if (_oriView == null)
					_oriView = newRptRsts[i].getOriView();
				DataContainerNode _oriDcRootNode = result.getOriDCRootNode();
				if (_oriDcRootNode == null)
					_oriDcRootNode = newRptRsts[i].getOriDCRootNode();
				ReportActionResult childReportActionResult = new ReportActionResult(dataSetRsts,
						rptViewCenter);
				childReportActionResult.setOriView(_oriView);
				childReportActionResult.setOriDCRootNode(_oriDcRootNode);
				map.put(curKey, childReportActionResult);
			}
		}
		return (ReportActionResult[]) map.values().toArray(new ReportActionResult[map.size()]);
	}

	/**
	 * Works like containsKey but for container results: entries of ds1 stay and absorb same-named
	 * entries of ds2, and a null or empty side returns the other array itself.
	 */
	private DataContainerActionResult[] getDataSet(DataContainerActionResult[] ds1,
			DataContainerActionResult[] ds2) {
		if (ds1 == null || ds1.length == 0)
			return ds2;
		else if (ds2 == null || ds2.length == 0)
			return ds1;
		HashMap map = new HashMap();
		for (int i = 0; i < ds1.length; i++) {
			map.put(ds1[i].getObjectName(), ds1[i]);
		}
		for (int i = 0; i < ds2.length; i++) {
			String objName = ds2[i].getObjectName();
			DataContainerActionResult result = (DataContainerActionResult) map.get(objName);
			if (result != null) {
				result.merge(ds2[i]);
			} else {
				map.put(objName, ds2[i]);
			}
		}
		return (DataContainerActionResult[]) map.values().toArray(
				new DataContainerActionResult[map.size()]);
	}

	/**
	 * Lists the container names of every descendant of parentNode, not parentNode itself, in
	 * depth-first pre-order. With no children it returns an empty ArrayList, which get still
	 * extends when it inserts the root name at index 0.
	 */
	private List getDataSetCenter(DataContainerNode parentNode) {
		ArrayList list = new ArrayList();
		DataContainerNode[] children = parentNode.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				getDataSetName(children[i], list);
			}
		}
		return list;
	}

	/**
	 * Each node's name is listed before its children's names, and the recursion goes as deep as
	 * the tree.
	 */
	private void getDataSetName(DataContainerNode dataContainerNode, List list) {
		list.add(dataContainerNode.getContainerName());
		DataContainerNode[] children = dataContainerNode.getChildren();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				getDataSetName(children[i], list);
			}
		}
	}
}
