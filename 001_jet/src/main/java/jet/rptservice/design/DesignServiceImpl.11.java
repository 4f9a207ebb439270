package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;

/**
 * Design-time browse service. Each call resolves a report view engine from the report set id and
 * report id, often narrowed by an engine keyword. It then walks that engine's group trees using
 * node index paths.
 */
public class DesignServiceImpl implements DesignService {
	/**
	 * Maps a report set id to its JREngine, which both refresh methods read. Because this is a
	 * Hashtable, a null id makes get throw NullPointerException instead of reaching the 250001
	 * error.
	 */
	private Hashtable DETAILINFO = new Hashtable();

	public boolean canGoUp(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		try {
			ReportViewCenter rptViewCenter = clearStack(clearReport(_rptSetId, _rptId), _engineKeyword);
			JReportEngine engine = rptViewCenter.getReportViewEngine();
			JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group g = root.peek(_nodeIndexes, true);
			//judge whether the current node has a parent.
			Group p = g.getParent();
			if (p == null) {
				return false;
			}
			GroupModel minModel = close(root.getGroupModel(), section);
			if (minModel == null) {
				return false;
			}
			// Going up is allowed only when the parent has a higher group index than the boundary
			// returned by close(). With data inheritance, that boundary is the model just before
			// the container's first own group. Without it, the boundary is the root's own model.
			// Example: with a boundary at index 1, a parent at index 2 gives true and a parent at
			// index 1 gives false.
			if (p.getGroupModel().getGroupIndex() > minModel.getGroupIndex()) {
				return true;
			}
		} catch (DSException e) {
			// Both engine exceptions are reported as the same path error, 250016.
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		}
		return false;
	}

	public boolean canGoDown(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		try {
			ReportViewCenter rptViewCenter = clearStack(clearReport(_rptSetId, _rptId), _engineKeyword);
			JReportEngine engine = rptViewCenter.getReportViewEngine();
			JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group tempGroup = clone(root.peek(_nodeIndexes, true));
			//judge whether current nodes hasChild node.
			if (tempGroup.getChildren() != null) {
				return true;
			}
			//judge whether the other node of current nodes has Child node.
			Vector sibling = tempGroup.getSiblings();

			if (sibling == null) {
				return false;
			}
			int len = sibling.size();

			for (int i = 0; i < len; i++) {
				Group g = (Group) sibling.get(i);
				if (g.getChildren() != null) {
					return true;
				}
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		}
		return false;
	}

	public boolean hasBranch(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		try {
			ReportViewCenter rptViewCenter = clearStack(clearReport(_rptSetId, _rptId), _engineKeyword);
			JReportEngine engine = rptViewCenter.getReportViewEngine();
			JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group g = root.peek(_nodeIndexes, true);

			Group groupTemp = clone(g);
			Vector vector = groupTemp.getSiblings();
			// Only the existence of a sibling list is tested. A non-null but empty list still
			// counts as a branch.
			if (vector == null) {
				return false;
			} else {
				return true;
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "parameter path error" }, e);
		}
	}

	// Finds the group model that precedes the container's first own group;
	// without data inheritance the given model is returned unchanged.
	private GroupModel close(GroupModel minModel, JetRptDataContainer section) {
		Tools.logTrace(6, "DesignService.getRootGroupModel()...");
		if (!section.dataInherit.get()) {
			return minModel;
		}

		GroupModel gm = minModel;
		GroupModel before = null;
		Object root = null;
		if (section instanceof JetRptSectionObject) {
			Vector vectoner = ((JetRptSectionObject) section).getGroupPanels();
			if (vectoner != null && vectoner.size() > 0)
				root = vectoner.firstElement();
		} else if (section instanceof JetRptNewTable) {
			Vector vectoner = ((JetRptNewTable) section).getGroups();
			if (vectoner != null && vectoner.size() > 0)
				root = vectoner.firstElement();
		} else {
			// Containers other than sections and tables have no group list, so null is returned
			// and canGoUp answers false.
			return null;
		}

		// An empty group list also yields null.
		if (root == null) {
			return before;
		}
		// Walks the chain through nextToMe until it finds the model whose creator is the very
		// first group panel, compared by identity. The result is that model's predecessor. If no
		// model matches, null is returned and canGoUp answers false. gm must not be null here,
		// because the do-while dereferences it before any test.
		do {
			Object modelCreater = null;
			modelCreater = gm.getModelCreater();
			if (modelCreater != null && modelCreater instanceof JetRptGroupPanel && modelCreater == root) {
				before = gm.prevGroupModel();
				break;
			}
			gm = gm.nextToMe();
		} while (gm != null);
		return before;
	}

	public BrowseInfo[] getAllGroupNames(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getAllGroupNames()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName);
		}

		ReportViewCenter rptViewCenter = clearStack(clearReport(_rptSetId, _rptId), _engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);

		Group root = null;
		try {
			// Tree 0 is always used here, unlike the navigation methods, which take a tree index.
			root = engine.getGroupTree(section, 0);
		} catch (JRStopEngineException e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.getAllGroupNames(), throw exception: \n" + e);
			}
			throw new JRScheduleException(e);
		}
		// A missing tree returns null rather than an empty array.
		if (root == null) {
			Tools.logTrace(6, "End of DesignService.getAllGroupNames(), return null.");
			return null;
		}

		Vector vectorBrowseInfo = new Vector();
		Vector vectorString = new Vector();
		GroupModel gm = root.getGroupModel();
		// Models are walked in nextToMe order and deduplicated by full group-by name. The first
		// model with a given name supplies the index; later duplicates are dropped. Example: names
		// A, B, A at indexes 0, 1, 2 give (0, A) and (1, B).
		while (gm != null) {
			String tempStr = gm.getFullGroupByName();
			if (!vectorString.contains(tempStr)) {
				vectorString.addElement(tempStr);
				vectorBrowseInfo.addElement(new BrowseInfo(gm.getGroupIndex(), tempStr));
			}
			gm = gm.nextToMe();
		}
		BrowseInfo[] reInfos = (BrowseInfo[]) (BrowseInfo[]) vectorBrowseInfo.toArray(new BrowseInfo[0]);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getAllGroupNames()..., return: " + reInfos);
		}
		return reInfos;
	}

	public BrowseInfo[] getGoToValues(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupIndex, int[][] _nodeIndex, int _rangeIndex) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoToValues()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupIndex + " groupNodeIndex: " + Tools.toString(_nodeIndex) + " branchIndex: " + _rangeIndex);
		}

		ReportViewCenter rptViewCenter = clearReport(_rptSetId, _rptId);
		DataHelper dataHelper = null;
		BrowseInfo[] reValues = null;
		try {
			dataHelper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			// These value lookups hand the engine keyword to DataHelper instead of resolving it
			// through clearStack here. DataHelper is built on the report set engine. Both engine
			// exceptions become error 250016.
			reValues = dataHelper.getGoToValues(_rptId, _engineKeyword, _sectionName, _groupIndex, _nodeIndex, _rangeIndex);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoToValues()..., return values: " + (reValues == null ? "null" : String.valueOf(reValues.length)));
		}
		return reValues;
	}

	public BrowseInfo[] getGoDownBranches(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownBranches()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupTreeIndex + " groupNodeIndex: " + Tools.toString(_nodeIndexes));
		}

		ReportViewCenter rptViewCenter = clearStack(clearReport(_rptSetId, _rptId), _engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer section = (JetRptDataContainer) engine.getReport().nameToObject(_sectionName);

		BrowseInfo[] reValues = new BrowseInfo[0];
		try {
			Group root = engine.getGroupTree(section, _groupTreeIndex);
			Group temp = root.peek(_nodeIndexes, true);
			Group tempGroup = clone(temp);
			Vector veGroup = tempGroup.getSiblings();

			if (veGroup != null) {
				int len = veGroup.size();
				// The result holds the first child of the node, then the first child of each
				// sibling in sibling order. Groups without children add nothing. Example: a node
				// with children and three siblings, of which only one has children, gives two
				// entries.
				tempGroup = closeCubeData(tempGroup);
				ArrayList bufferBrowseInfo = new ArrayList();
				if (tempGroup != null) {
					bufferBrowseInfo.add(new BrowseInfo(tempGroup.getGroupByName(), tempGroup.getBranchIdx()));
				}

				for (int i = 0; i < len; i++) {
					tempGroup = closeCubeData((Group) veGroup.get(i));
					if (tempGroup != null) {
						bufferBrowseInfo.add(new BrowseInfo(tempGroup.getGroupByName(), tempGroup.getBranchIdx()));
					}
				}

				len = bufferBrowseInfo.size();
				reValues = new BrowseInfo[len];

				for (int i = 0; i < len; i++) {
					reValues[i] = (BrowseInfo) bufferBrowseInfo.get(i);
				}

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(reValues));
				}
				return reValues;
			}
			// When there are no siblings, only the node's own first child is offered. If the node
			// has no children, the empty array set at the start is returned, never null.
			tempGroup = closeCubeData(tempGroup);
			if (tempGroup != null) {
				reValues = new BrowseInfo[] { new BrowseInfo(tempGroup.getGroupByName(), tempGroup.getBranchIdx()) };

				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(reValues));
				}
				return reValues;
			}
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownBranches(), return: " + Tools.toString(reValues));
		}
		return reValues;
	}

	// Returns the first child of the group, or null if it has no children.
	private Group closeCubeData(Group currentGroup) {
		// Only a null list means childless. A non-null list is assumed to hold at least one group,
		// since get(0) is taken without a size check.
		Vector v = currentGroup.getChildren();
		if (v != null) {
			return (Group) v.get(0);
		}
		return null;

	}

	public BrowseInfo[] getGoDownValues(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes, int _branchIndex) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoDownValues()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupTreeIndex + " groupNodeIndex: " + Tools.toString(_nodeIndexes) + " branchIndex: " + _branchIndex);
		}

		ReportViewCenter rptViewCenter = clearReport(_rptSetId, _rptId);
		DataHelper dataHelper = null;
		BrowseInfo[] reValues = null;
		try {
			dataHelper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			reValues = dataHelper.getGoDownValues(_rptId, _engineKeyword, _sectionName, _groupTreeIndex, _nodeIndexes, _branchIndex);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoDownValues()..., return values: " + (reValues == null ? "null" : String.valueOf(reValues.length)));
		}
		return reValues;
	}

	public BrowseInfo[] getGoUpValues(String _rptSetId, String _rptId, String _engineKeyword, String _sectionName, int _groupTreeIndex, int[][] _nodeIndexes) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getGoUpValues()..., rptSetId: " + _rptSetId + " rptName: " + _rptId + " engineKeyword: " + _engineKeyword + " sectionName: " + _sectionName + " groupTreeIndex: " + _groupTreeIndex + " groupNodeIndex: " + Tools.toString(_nodeIndexes));
		}

		ReportViewCenter rptViewCenter = clearReport(_rptSetId, _rptId);
		DataHelper dataHelper = null;
		BrowseInfo[] reValues = null;
		try {
			dataHelper = new DataHelper(rptViewCenter.getReportViewEngine().getRptSetEngine());
			reValues = dataHelper.getGoUpValues(_rptId, _engineKeyword, _sectionName, _groupTreeIndex, _nodeIndexes);
		} catch (DSException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250016, new String[] { "pararmeter path error" }, e);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getGoUpValues()..., return values: " + (reValues == null ? "null" : String.valueOf(reValues.length)));
		}
		return reValues;
	}

	private class GroupInfo {
		private Group group;
		private int[][] nodeIndexes;
	}

	public DbValue[] getTopNValues(String rptSetId, String rptName, String engineKeyword, String compName, int groupIndex, String columnName, int n) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, this.closeQuerysForSelf(new String[] { "DesignService.getTopNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, " engineKeyword: ", engineKeyword, " compName: ", compName, " groupTreeIndex: ", String.valueOf(groupIndex), " colName: ", columnName, " topN: ", String.valueOf(n) }));
		}

		ReportViewCenter rptViewCenter = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer container = (JetRptDataContainer) engine.getReport().nameToObject(compName);
		List curQueryIds = null;
		DbValue[] reValues = null;

		try {
			curQueryIds = engine.getCurQueryIds(container);
			// groupIndex selects an entry in the container's current query id list, and that
			// query's result is ranked. An index outside the list raises
			// IndexOutOfBoundsException, which is not converted to JRScheduleException.
			reValues = GroupTool.getTopNValues(n, columnName, engine.getDataEngine().getResult(((Integer) curQueryIds.get(groupIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}

		Tools.logTrace(6, "End of DesignService.getTopNValues().");
		return reValues;
	}

	public DbValue[] getBottomNValues(String rptSetId, String rptName, String engineKeyword, String compName, int groupIndex, String columnName, int n) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, this.closeQuerysForSelf(new String[] { "DesignService.getBottomNValues()..., rptSetId: ", rptSetId, " rptName: ", rptName, " engineKeyword: ", engineKeyword, " compName: ", compName, " groupTreeIndex: ", String.valueOf(groupIndex), " colName: ", columnName, " topN: ", String.valueOf(n) }));
		}

		ReportViewCenter rptViewCenter = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		JetRptDataContainer container = (JetRptDataContainer) engine.getReport().nameToObject(compName);
		List curQueryIds = null;
		DbValue[] reValues = null;

		try {
			curQueryIds = engine.getCurQueryIds(container);
			// Same query lookup as getTopNValues; only the ranking direction differs.
			reValues = GroupTool.getBottomNValues(n, columnName, engine.getDataEngine().getResult(((Integer) curQueryIds.get(groupIndex)).intValue()));
		} catch (DSException e) {
			throw new JRScheduleException(250019, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250019, e);
		}

		Tools.logTrace(6, "End of DesignService.getBottomNValues().");
		return reValues;
	}

	/**
	 * Joins the parts with no separator, for trace messages. Null gives null, an empty array gives
	 * "", and a single element is returned as is.
	 */
	private String closeQuerysForSelf(String[] strs) {
		if (strs == null) {
			return null;
		}
		int len = strs.length;
		if (len == 0) {
			return "";
		}
		if (len == 1) {
			return strs[0];
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < len; i++) {
			buffer.append(strs[i]);
		}
		return buffer.toString();
	}

	public String[] getSubEngineKeyword(String rptSetId, String rptName) throws JRScheduleException {
		JREngine jrEngine = getJREngine(rptSetId);
		JRptSetEngine rptSetEngine = jrEngine.getRptSetEngine();
		// Sub-engines come only from the report's current view. Keywords keep the engine order,
		// and an empty engine array gives an empty result.
		String view = rptSetEngine.getReport(rptName).getCurViewName();
		JSubReportEngine[] subEngines = rptSetEngine.getViewEngine(rptName, view).getReportViewCenter().getAllSubReportEngine();

		Vector bufferString = new Vector();
		int len = subEngines.length;
		for (int i = 0; i < len; i++) {
			bufferString.addElement(subEngines[i].getEngineKeyWord());
		}

		return (String[]) (String[]) bufferString.toArray(new String[0]);
	}

	public JetRptReport getReport(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
		ReportViewCenter rptViewCenter = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		return engine.getReport();
	}

	public boolean isAlphabeticOrder(String rptSetId, String rptName, String dsName, String engineKeyword) throws JRScheduleException {
		ReportViewCenter rptViewCenter = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		JReportEngine engine = rptViewCenter.getReportViewEngine();
		// A missing data set center is reported as 250001 with the report set id. A center without
		// a data set is reported as 250009 with the data set name.
		DataSetCenter dataSetCenter = engine.getReportSetCenter().getDataSetCenter(dsName);
		if (dataSetCenter != null) {
			JetRptDataSet jetDataSet = dataSetCenter.getDataSet();
			if (jetDataSet != null) {
				return jetDataSet.isAlphabeticOrder.get();
			} else {
				throw new JRSInvalidParameterException(250009, new String[] { dsName }, null);
			}
		} else {
			throw new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
		}
	}

	public String getCSSFileName(String rptSetId, String rptName) throws JRScheduleException {
		String cssFileName = null;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getCSSFileName()..., rptSetId: " + rptSetId + " rptName: " + rptName);
		}

		ReportViewCenter center = clearReport(rptSetId, rptName);
		// Reads the CSS name from the report's current view object. Only clearReport is used, so
		// no engine keyword is needed.
		cssFileName = center.getRptCenter().getReport().getCurrentViewObject().getCSSFileName();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getCSSFileName(), return: " + cssFileName);
		}

		return cssFileName;
	}

	/**
	 * if there is some change of the report in Edit mode,<br>
	 * you could use this method to re-draw or re-query and re-draw 
	 * <br>then get the ReportRst instance.<br>
	 * @param rptSetId identify reportSet in internal HashMap.
	 * @param rptName the name of current report.
	 * @param dsName the name of the data set.
	 * @param engineKeyword identifies the report engine.
	 * @return ReportRst instance identified by rptSetId, rptName and engineKeyword.
	 * @exception JRScheduleException if checked failed.
	 * 
	 */
	public ReportRst refresh(String rptSetId, String rptName, String dsName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dataSetName: " + dsName);
		}

		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 0x15001, new String[] { rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetengine = jrEngine.getRptSetEngine();
		// RSD and bursting RSD report sets cannot be refreshed. This check runs before the report
		// and stack lookups below.
		if (rptSetengine.isRsd() || rptSetengine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}

		ReportViewCenter rptViewCenter = null;
		try {
			rptViewCenter = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		} catch (JRSInvalidParameterException e) {
			JRSInvalidParameterException e1 = new JRSInvalidParameterException(250004, new String[] { rptSetId + "," + rptName + "," + engineKeyword }, null);
			return new ReportRst(rptSetId, rptName, null, 3, e1, this);
		}

		ReportSetActionResult result = columnName(rptViewCenter.getReportViewEngine().getRptSetEngine(), dsName);
		Map m = new HashMap();
		// The action result for the data set is stored under the key that field() derives from the
		// engine keyword, and the map is handed to runReport.
		String subReportEngineField = field(engineKeyword);
		m.put(subReportEngineField, result);
		// get current view name
		String viewName = rptSetengine.getReportSet().getReport(rptName).getCurViewName();
		// compareToIgnoreCase runs before copy for the same report and view. A copy failure
		// returns a ReportRst with status -1 and no service, unlike the status 3 result above,
		// which carries this service.
		compareToIgnoreCase(rptSetengine, rptName, viewName);
		try {
			copy(rptSetengine, rptName, viewName);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptName, viewName, -1, e, null);
		}
		ReportRst rst = runReport(rptSetId, rptName, viewName, m);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rst);
		}
		return rst;
	}

	public ReportRst refresh(String rptSetId) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refresh()..., rptSetId: " + rptSetId);
		}

		JREngine jrEngine = (JREngine) DETAILINFO.get(rptSetId);
		if (jrEngine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[] { rptSetId }, null);
			JRLog.error(2, 0x15001, new String[] { rptSetId }, e);
			throw e;
		}

		JRptSetEngine rptSetengine = jrEngine.getRptSetEngine();
		if (rptSetengine.isRsd() || rptSetengine.isBurstingRsd()) {
			JRScheduleException e = new JRScheduleException(250030);
			Tools.logTrace(4, e);
			throw e;
		}
		JetRptReportSet reportSet = rptSetengine.getReportSet();
		// Refreshes the report set's current report in its current view. The map for runReport
		// comes from compareTo rather than from a single data set result.
		String rptId = reportSet.getCurReportId();
		String viewName = reportSet.getReport(rptId).getCurViewName();

		Map m = compareTo(rptSetengine);

		compareToIgnoreCase(rptSetengine, rptId, viewName);

		try {
			copy(rptSetengine, rptId, viewName);
		} catch (JRSInvalidParameterException e) {
			return new ReportRst(rptSetId, rptId, viewName, -1, e, null);
		}
		ReportRst rst = runReport(rptSetId, rptId, viewName, m);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refresh(), return: " + rst);
		}
		return rst;

	}


}
