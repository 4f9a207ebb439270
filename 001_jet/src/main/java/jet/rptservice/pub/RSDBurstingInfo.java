/*
 * Builds page-level security data for burst report views on top of the data-set security that
 * RSDInfo already holds, and answers questions about it. initPLS walks every report set, report
 * and view, finds template sections and tables flagged for security, builds a group tree for each
 * one, and stores a per-data-set result in rptSetResults. One CommGroupTreeTool is shared per
 * report and view. The getters take a report-set index and a data-set name, and check the base
 * class's normal data sets before these stored results. initPLS must run before any getter,
 * because the getters index rptSetResults without checking it; clearMem releases the tools and
 * tables.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.CommGroupTreeTool;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;

/**
 * burst view页安全数据信息封装，扩展RSDInfo<br>
 * 提供数据集信息的获取功能。<br>
 * @see jet.rptservice.pub.RSDInfo
 */
public class RSDBurstingInfo extends RSDInfo {
	/**
	 * 数据集为普通数据类型
	 */
	public static final int NORMAL_DATA = 1;
	/**
	 * 数据集为权限表类型
	 */
	public static final int PERMISSION_TABLE = 2;
	/**
	 * 数据集为记录索引类型
	 */
	public static final int RECORD_INDEX = 3;
	
	/**
	 * One entry per report set, in the same order as getRptSetNames. It is null until initPLS
	 * runs, and stays null if getRptSetNames returns null.
	 */
	private PLSRptSetResult[] rptSetResults;
	
	public RSDBurstingInfo() {
		super(false);
	}

	/**
	 * 获取安全信息的数据集<br>
	 * @param indx 报表索引
	 * @return 指定索引报表的所有的安全数据集名称
	 */
	public Vector getDataSetInfos(int indx) {
		if(JRLog.isTrace(6))Tools.logTrace(6, "RSDBurstingInfo.getDataSetInfos()..., indx: " + indx);
		Vector[] dss = super.getDataSetInfos();
		Vector result;
		// The result is a new Vector, so callers can change it without touching the base class's
		// vector; for example, base names [A] with PLS results {B} give [A, B].
		if (dss[indx] == null)
			result = new Vector();
		else
			result = new Vector(dss[indx]);
		if ((rptSetResults[indx] != null) && (rptSetResults[indx].resultsByDataSet != null) && (!rptSetResults[indx].resultsByDataSet.isEmpty())) {
			result.addAll(rptSetResults[indx].resultsByDataSet.keySet());
		}
		if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetInfos()..., return: " + result);
		return result;
	}

	/**
	 * 获取安全信息的数据集的类型<br>
	 * @param indx 报表索引
	 * @param dataSetName 数据集的名称
	 * @return 指定索引报表指定数据集的安全类型<br>
	 * 可以为普通数据集，记录索引表，权限表类型
	 * @see #NORMAL_DATA
	 * @see #RECORD_INDEX
	 * @see #PERMISSION_TABLE
	 */
	public int getDataSetType(int indx, String dataSetName) {
		if(JRLog.isTrace(6))Tools.logTrace(6, "RSDBurstingInfo.getDataSetType()..., indx: " + indx + " dataSetName: " + dataSetName);
		Vector[] dss = super.getDataSetInfos();
		// Normal data sets win: a name listed by the base class returns 1 (NORMAL_DATA) even when
		// a PLS result has the same name.
		if ((dss[indx] != null) && (dss[indx].contains(dataSetName))) {
			if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: " + "NORMAL_DATA");
			return 1;
		}
		if (rptSetResults[indx] != null) {
			HashMap m = rptSetResults[indx].resultsByDataSet;
			if (m != null && m.containsKey(dataSetName)) {
				PLSDataSetResult rdsr = (PLSDataSetResult) m.get(dataSetName);
				// A PLS result with record or column security counts as a record index (3,
				// RECORD_INDEX); any other PLS result is a permission table (2, PERMISSION_TABLE).
				if (rdsr.hasRecSec() || rdsr.hasColSec()) {
					if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: " + "RECORD_INDEX");
					return 3;
				}
				if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: " + "RECORD_INDEX");
				return 2;
			}
		}
		if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getDataSetType()..., return: " + -1);
		// -1 marks an unknown name and matches none of the three constants.
		return -1;
	}

	/**
	 * 获取权限表类型的安全信息<br>
	 * @param indx 报表索引
	 * @param dataSetName 数据集的名称
	 * @return 指定索引报表指定数据集的组权限表类型的安全信息
	 *  @see jet.dataengine.api.group.pls.JGroupTreePLS
	 */
	public JGroupTreePLS getPermissionTable(int indx, String dataSetName) {
		if(JRLog.isTrace(6))Tools.logTrace(6, "RSDBurstingInfo.getPermissionTable()..., indx: " + indx + " dataSetName: " + dataSetName);
		if (rptSetResults[indx] != null) {
			HashMap m = rptSetResults[indx].resultsByDataSet;
			if ((m != null) && (m.containsKey(dataSetName))) {
				PLSDataSetResult rdsr = (PLSDataSetResult) m.get(dataSetName);
				if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getPermissionTable()..., return: " + rdsr.permissionTable);
				// This can be null when the data set uses a record index instead, when no group
				// level was secured, or after clearMem.
				return rdsr.permissionTable;
			}
		}
		if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getPermissionTable()..., return: " + "null");
		return null;
	}

	/**
	 * 获取记录索引类型的安全信息<br>
	 * @param indx 报表索引
	 * @param dataSetName 数据集名称
	 * @return 指定索引报表指定数据集的记录索引类型的安全信息
	 * @see jet.dataengine.api.group.pls.JGroupTreePLS
	 */
	public JGroupTreePLS getRecordIndex(int indx, String dataSetName) {
		if(JRLog.isTrace(6))Tools.logTrace(6, "RSDBurstingInfo.getRecordIndex()..., indx: " + indx + " dataSetName: " + dataSetName);
		if (rptSetResults[indx] != null) {
			HashMap m = rptSetResults[indx].resultsByDataSet;
			if ((m != null) && (m.containsKey(dataSetName))) {
				PLSDataSetResult rdsr = (PLSDataSetResult) m.get(dataSetName);
				if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getRecordIndex()..., return: " + rdsr.recordIndex);
				// This can be null when the data set uses a permission table instead, when no
				// group level was secured, or after clearMem.
				return rdsr.recordIndex;
			}
		}
		if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getRecordIndex()..., return: " + "null");
		return null;
	}

	/**
	 * 通过数据集名称得到原型数据集名称<br>
	 * @param indx 报表索引
	 * @param dataSetName 数据集名称
	 * @return 指定索引报表的指定数据集的原型数据集名称
	 */
	public String getBasedDataSetName(int indx, String dataSetName) {
		if(JRLog.isTrace(6))Tools.logTrace(6, "RSDBurstingInfo.getBasedDataSetName()..., indx: " + indx + " dataSetName: " + dataSetName);
		if (rptSetResults[indx] != null) {
			HashMap m = rptSetResults[indx].resultsByDataSet;
			if ((m != null) && (m.containsKey(dataSetName))) {
				PLSDataSetResult rdsr = (PLSDataSetResult) m.get(dataSetName);
				if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getBasedDataSetName()..., return: " + rdsr.basedDataSetName);
				// This is the name of the data set that the container's extended data set is based
				// on.
				return rdsr.basedDataSetName;
			}
		}
		if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.getBasedDataSetName()..., return: " + "null");
		return null;
	}

	/**
	 * 获取数据集状态<br>
	 * @param indx 报表索引
	 * @param dataSetName 数据集名称
	 * @return 指定索引报表指定数据集的状态<br>
	 * 包括列安全，记录安全，权限表等标志位
	 */
	public int getDataSetStatus(int indx, String dataSetName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"RSDBurstingInfo.getDataSetStatus()..., indx: " + indx
							+ " dataSetName: " + dataSetName);
		Vector[] dss = super.getDataSetInfos();
		int result = 0;
		if (dss[indx] != null && (dss[indx].contains(dataSetName))) {
			JetRptDataSet set = super.getRptSets()[indx].getDataSet(dataSetName);
			DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
			// Normal data sets use bit 4 for record security and bit 1 for column security, so a
			// set with both gives 5.
			result |= (dataSetLogic.hasRecSec(set) ? 4 : 0) |
						(dataSetLogic.hasColSec(set) ? 1 : 0);
		} else {
			if ((this.rptSetResults[indx] != null)
					&& (this.rptSetResults[indx].resultsByDataSet != null)
					&& (this.rptSetResults[indx].resultsByDataSet
							.containsKey(dataSetName))) {
				PLSDataSetResult rdsr = (PLSDataSetResult) this.rptSetResults[indx].resultsByDataSet
						.get(dataSetName);
				// A stored PLS status always carries bit 2 as well; record security alone gives 6.
				result = rdsr.status;
			} else if (JRLog.isTrace(5)) {
				JRLog.trace(5,							
						"End of RSDBurstingInfo.getDataSetStatus(), no such data set info, return no security. ");
			}
		}		
		// 0 is returned for an unknown name, which callers read as no security.
		return result;
	}
	
	/**
	 * 根据报表集引擎来初始化权限表和记录索引表
	 * @param engineMap 报表集索引到报表集引擎的映射
	 */
	public void initPLS(Map engineMap)
			throws JRScheduleException, JRStopEngineException,
			DSException {
		String[] rptSets = getRptSetNames();
		if (rptSets == null) {
			return;
		}
		rptSetResults = new PLSRptSetResult[rptSets.length];
		for (int i = 0; i < rptSets.length; i++) {
			rptSetResults[i] = new PLSRptSetResult();
			// engineMap must hold a JRptSetEngine under Integer key i for every report-set index.
			JRptSetEngine setEngine = (JRptSetEngine)engineMap.get(new Integer(i));
			String[] rpts = setEngine.getReportNames();
			for (int j = 0; (rpts != null) && (j < rpts.length); j++) {
				JRSReportEngine rptEngine = setEngine.getReportEngine(rpts[j]);
				String[] views = rptEngine.getViewNames();
				for (int k = 0; (views != null) && (k < views.length); k++) {
					// The template is looked up by report name only, so every view of a report
					// scans the same template; each view's engine then builds its own group trees.
					JetRptReport rpt = getReport2(i, rpts[j], views[k]);
					List dcs = splitTemplate(rpt); //要控制的页面容器
					if ((dcs != null) && (!dcs.isEmpty())) {
						JReportEngine viewEngine = rptEngine.getViewEngine(views[k]);
						for (int l = 0; l < dcs.size(); l++) {
							recordViewContainer(i, 
									(JetRptDataContainer)dcs.get(l), 
									viewEngine);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 清理权限表和记录索引表占用的空间
	 */
	public void clearMem() {
		if (rptSetResults != null) {
			for (int i = 0; i < rptSetResults.length; i++) {
				if (rptSetResults[i] != null) {
					// closeTools nulls the tables but keeps the map entries, so afterwards
					// getDataSetInfos and getDataSetType still report these data sets while the
					// table getters return null.
					rptSetResults[i].closeTools();
				}
			}
		}
		super.clearMem();
	}

	private JetRptReport getReport2(int setIndx, String rptName, String viewName) {
		return getRptSets()[setIndx].getReport(rptName);
	}
	
	/**
	 * 拆分模板，返回所有要做控制的表格和组面板
	 * @param rpt 报表
	 * @return 要做控制的数据容器列表
	 */
	private List splitTemplate(JetRptReport rpt) {
		Tools.logTrace(6, "RSDBurstingInfo.splitTemplate()...");
		JetRptReportBody body = rpt.getRptBody();
		List dcs = new ArrayList();
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
		dataContainerLogic.getChildBindableDataContainer(body);
		//将所有的内容进行扫描，是否存在表格或者组面板。
		collectPageContainers(body, dataContainerLogic, dcs);
		
		if(JRLog.isTrace(6))Tools.logTrace(6, "End of RSDBurstingInfo.splitTemplate()..., return: " + dcs);
		return dcs;
	}
	
	/**
	 * 分拆数据容器，把所有有控制属性的表格和组面板加入列表
	 * @param container 要扫描的数据容器
	 * @param dataContainerLogic 数据容器逻辑
	 * @param dcs 收集结果的列表
	 */
	private void collectPageContainers(JetRptDataContainer container, DataContainerLogic dataContainerLogic, List dcs) {
		// Order is depth first, parent before child; children of a secured container are still
		// scanned, so nested secured containers are each returned. boundedSpecialDataset runs on
		// each one before it is added.
		if (hasPageSecurity(container)) {		
			dataContainerLogic.boundedSpecialDataset(container);
			dcs.add(container);
		}
		List list = dataContainerLogic.getChildBindableDataContainer(container);
	
		if (list != null && !list.isEmpty()) {
			for (int i = 0; i < list.size(); i++) {
				JetRptDataContainer dc = (JetRptDataContainer)list.get(i);
				collectPageContainers(dc, dataContainerLogic, dcs);
			}
		}	
	}
	
	/**
	 * 得到容器的控制属性，有控制属性返回true，没有返回false
	 * @param container 数据容器
	 * @return 容器是否有控制属性
	 */
	private boolean hasPageSecurity(JetRptDataContainer container) {
		boolean result = false;
		// Only sections and new tables can carry the security flag; any other container kind gives
		// false.
		if(container instanceof JetRptSectionObject) {
			JetRptSectionObject section = (JetRptSectionObject)container;
			result = section.isSecurity();
		} else if(container instanceof JetRptNewTable) {
			JetRptNewTable table = (JetRptNewTable)container;
			result = table.isSecurity();
		}
		return result;
	}
	
	/**
	 * Builds the security result for one secured template container in one view and stores it
	 * under its extended data set's name in report set indx.
	 */
	private void recordViewContainer(int indx,
			JetRptDataContainer dc, 
			JReportEngine engine)
			throws JRScheduleException,
			JRStopEngineException, DSException {
		ReportViewCenter viewCenter = engine.getReportViewCenter();
		String rptName = viewCenter.getRptCenter().getRptName();
		String viewName = viewCenter.getViewName();
		KeyReportView krv = new KeyReportView(rptName, viewName);
		CommGroupTreeTool tool;
		// The first secured container of a report/view pair creates the tool; later ones in the
		// same view reuse it. The lookup method closes nothing despite its name.
		if (!rptSetResults[indx].hasView(krv)) {
			tool = new CommGroupTreeTool(engine);
			rptSetResults[indx].append(krv, tool);
		} else {
			tool = rptSetResults[indx].closeAllQuerysNonReUsedForCommGT(krv);
		}

		String instName = dc.getInstName();
		// dc comes from the template, so the runtime object is found in the engine's report by
		// instance name; the group tree and the security flags are taken from that runtime object.
		JetRptDataContainer container = (JetRptDataContainer) engine.getReport().nameToObject(instName);

		Group xtGroup;
		try {
			xtGroup = tool.getCommGroupTree(container);
		}
		catch (JRScheduleException e) {
			// The failure is logged at trace level 5 and rethrown, which ends initPLS.
			JRLog.trace(5, e);
			throw e;
		}
		DataSet ds = ReportTools.getDataSet(container);
		DataSetLogic containerDataSetLogic =  ObjectLogicFactory.getDataSetLogic();
		boolean hasRecSec = containerDataSetLogic.hasRecSec(ds);
		boolean hasColSec = containerDataSetLogic.hasColSec(ds);
		// The template container's data set must be a JetRptExtendsDataSet; the result records
		// both its name and the name of its based data set.
		JetRptDataSet edSet = (JetRptDataSet) ReportTools.getDataSet(dc);
		DataSet based = ((JetRptExtendsDataSet) edSet).getBasedDataSet();
		PLSDataSetResult rdsr = new PLSDataSetResult(edSet.getName(), based.getName(), hasRecSec, hasColSec);
		PLSInfo[] infos = buildPLSInfos(xtGroup);
		// When no group level is secured, infos is null and neither table is set, but the result
		// is still stored with its status.
		if (infos != null) {
			if ((hasRecSec) || (hasColSec))
				rdsr.recordIndex = new JGroupTreePLS(xtGroup, infos);
			else {
				rdsr.permissionTable = new JGroupTreePLS(xtGroup, infos);
			}
		}
		// A later container bound to a data set of the same name replaces the earlier result.
		rptSetResults[indx].putResult(rdsr.dataSetName, rdsr);
	}

	private PLSInfo[] buildPLSInfos(Group xtGroup) throws DSException
			{
		ArrayList list = new ArrayList();
		collectPLSInfos(xtGroup.getGroupModel(), list);
		PLSInfo[] securities = null;
		// Returns null rather than an empty array when no group level is secured.
		if (!list.isEmpty()) {
			securities = (PLSInfo[]) list
					.toArray(new PLSInfo[list.size()]);
		}
		return securities;
	}

	private void collectPLSInfos(GroupModel xtGModel, ArrayList list)
			throws DSException {
		PLSInfo s = createPLSInfo(xtGModel);
		if (s != null) {
			list.add(s);
		}
		// Recursion follows nextGroupModel from the top model, one call per level, so infos come
		// out in level order.
		GroupModel nextModel = xtGModel.nextGroupModel();
		if (nextModel != null) {
			collectPLSInfos(nextModel, list);
		}
	}

	private PLSInfo createPLSInfo(GroupModel xtGModel) throws DSException {
		Object obj = xtGModel.getModelCreater();
		// Only levels created by a group panel with its security flag contribute. For example, a
		// three-level tree where only the second level is secured yields one PLSInfo carrying that
		// level's group index.
		if ((obj != null) && (obj instanceof JetRptGroupPanel)) {
			JetRptGroupPanel jrgp = (JetRptGroupPanel) obj;
			if (!jrgp.isSecurity()) {
				return null;
			}
			// Grant, group and role may each be null when their text is absent; cascade is never
			// null.
			PLSGrant grant = createPLSGrant(jrgp);
			PLSGroup group = createPLSGroup(jrgp);
			PLSRole role = createPLSRole(jrgp);
			PLSCascade cascade = createPLSCascade(jrgp);
			PLSInfo info = new PLSInfo(xtGModel.getGroupIndex(), grant, group,
					role, cascade);
			return info;
		}

		return null;
	}
	
	private PLSGrant createPLSGrant(JetRptGroupPanel jrgp) {
		String grantString;
		boolean isComputerGrant = jrgp.bFGrant;
		// When bFGrant is set, the grant text is cFGrant upper-cased, and an empty cFGrant means
		// no grant; otherwise sNGrant is used unchanged.
		if (isComputerGrant) {
			if ((jrgp.cFGrant == null) || (jrgp.cFGrant.length() <= 0))
				grantString = null;
			else
				grantString = jrgp.cFGrant.toUpperCase();
		} else {
			grantString = jrgp.sNGrant;
		}

		// No text means no PLSGrant, and null is passed into PLSInfo.
		return grantString == null ? null : new PLSGrant(isComputerGrant,
				grantString);
	}

	private PLSCascade createPLSCascade(JetRptGroupPanel jrgp) {
		Object cascadeString = null;
		boolean isComputerCascade = jrgp.bFCascade;
		if (isComputerCascade)
			cascadeString = jrgp.cFCascade;
		else {
			// In the non-computed case the cascade text is the string form of bNCascade; in the
			// computed case cFCascade is passed as it is, even when null.
			cascadeString = String.valueOf(jrgp.bNCascade);
		}

		PLSCascade cascade = new PLSCascade(isComputerCascade,
				(String) cascadeString);
		return cascade;
	}

	private PLSGroup createPLSGroup(JetRptGroupPanel jrgp) {
		JetString groupProperty = (JetString) jrgp.getPropertyByName("Groups");
		String groupString = null;
		// When the "Groups" property is changed by another object, that object's string is
		// upper-cased. Otherwise a null or empty value means no group, and any other value keeps
		// its case.
		boolean isComputerGroup = groupProperty.isChangeByOther();
		if (isComputerGroup)
			groupString = ((String) groupProperty.getChangeByObject())
					.toUpperCase();
		else if ((groupProperty.isNull()) || (groupProperty.get().length() <= 0))
			groupString = null;
		else {
			groupString = groupProperty.get();
		}

		return groupString == null ? null : new PLSGroup(isComputerGroup,
				groupString);
	}

	private PLSRole createPLSRole(JetRptGroupPanel jrgp) {
		// Follows the same rule as createPLSGroup, applied to the "Roles" property.
		JetString roleProperty = (JetString) jrgp.getPropertyByName("Roles");
		String roleString = null;
		boolean isComputerRole = roleProperty.isChangeByOther();
		if (isComputerRole)
			roleString = ((String) roleProperty.getChangeByObject())
					.toUpperCase();
		else if ((roleProperty.isNull()) || (roleProperty.get().length() <= 0))
			roleString = null;
		else {
			roleString = roleProperty.get();
		}

		return roleString == null ? null : new PLSRole(isComputerRole,
				roleString);
	}
	
	/**
	 * 数据集的安全结果，包含状态，权限表和记录索引表
	 */
	private class PLSDataSetResult {
		/**
		 * Key under which the result is stored in PLSRptSetResult.resultsByDataSet.
		 */
		private final String dataSetName;
		private final String basedDataSetName;
		private final int status;
		//权限表
		private JGroupTreePLS permissionTable;
		//记录索引
		private JGroupTreePLS recordIndex;
		
		private PLSDataSetResult(String dataSetName, String basedDataSetName, boolean hasRecSec, boolean hasColSec) {
			if(JRLog.isTrace(6))JRLog.trace(6, "RSDBurstingInfo$PLSDataSetResult()..., dataSetName: " + dataSetName + " basedDataSetName: " + basedDataSetName + " hasRecSec: " + hasRecSec + " hasColSec: " + hasColSec);
			this.dataSetName = dataSetName;
			this.basedDataSetName = basedDataSetName;
			// Bit 2 is always set, bit 4 marks record security and bit 1 column security; record
			// plus column security gives 7.
			status = 2 | (hasRecSec ? 4 : 0) |
						(hasColSec ? 1 : 0);
			if(JRLog.isTrace(6))JRLog.trace(6, "End of RSDBurstingInfo$PLSDataSetResult()..., status: " + status);
		}
		
		private boolean hasRecSec() {
			return 4 == (status & 4);
		}
		
		private boolean hasColSec() {
			return 1 == (status & 1);
		}
		
		/**
		 * Drops both tables but keeps the names and status, so type and status lookups still
		 * answer afterwards.
		 */
		private void clear() {
			permissionTable = null;
			recordIndex = null;
		}
	}
	
	/**
	 * Holds one report set's state: results keyed by data-set name, and the group tree tool for
	 * each report/view key.
	 */
	private class PLSRptSetResult {
		private HashMap resultsByDataSet;//map<dataSet, PLSDataSetResult>
		private HashMap toolsByView;//map<KeyReportView. tool>
		private void putResult(String dataSetName, PLSDataSetResult result) {
			if (resultsByDataSet == null)
				resultsByDataSet = new HashMap();
			resultsByDataSet.put(dataSetName, result);
		}
		
		private boolean hasView(KeyReportView krv) {
			return ((toolsByView != null) && (toolsByView.containsKey(krv)));
		}
		
		private void append(KeyReportView krv, CommGroupTreeTool tool) {
			if (toolsByView == null)
				toolsByView = new HashMap();
			toolsByView.put(krv, tool);
		}
		
		/**
		 * Only returns the tool already registered for krv, or null when no tool has been
		 * registered yet.
		 */
		private CommGroupTreeTool closeAllQuerysNonReUsedForCommGT(KeyReportView krv) {
			if (toolsByView == null)
				return null;
			return (CommGroupTreeTool)toolsByView.get(krv);
		}
		
		/**
		 * First clears every data-set result, then asks each view's tool to close its queries.
		 */
		private void closeTools() {
			if (resultsByDataSet != null) {
				Object[] ks = resultsByDataSet.keySet().toArray();
				for (int i = 0; i < ks.length; i++)
					((PLSDataSetResult)resultsByDataSet.get(ks[i])).clear();
			}
			if (toolsByView != null) {
				Object[] ks = toolsByView.keySet().toArray();
				for (int i = 0; i < ks.length; i++) {
					CommGroupTreeTool tool = (CommGroupTreeTool)toolsByView.get(ks[i]);
					if(JRLog.isTrace(6))JRLog.trace(6, "close commGtTool..., rptView: " + ks[i] + " tool: " + tool);
					tool.closeAllQuerysNonReUsedForCommGT();
				}
			}
		}
	}
}
