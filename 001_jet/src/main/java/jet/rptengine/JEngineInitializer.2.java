package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.EngSInfo;
import jet.controls.JetObject;
import jet.cs.jacl.SecurityData;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.RecordLocation;
import jet.formula.ParamDesc;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.util.ReportTools;
import jet.udos.JHyperLinkTmpl;
import jet.universe.JetUDBField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;
import jet.util.TreeIterater;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
	/**
	 * Separates a base column name from its runtime suffix. filterMappingNames cuts a
	 * dynamic-summary name at this delimiter, so "AMOUNT@_@1" becomes "AMOUNT". A name that starts
	 * with the delimiter is kept whole.
	 */
	public static String RuntimeColName_DELIMITER = "@_@";

	protected ReportViewCenter rptViewCenter;
	protected String rptPath;

	protected JetUUniverse universe;
	protected String whereName = null;
	protected String whereString = null;

	private JetRptSystemVariable m_systemVariable = new JetRptSystemVariable();

	private Hashtable funTypeMap = new Hashtable();
	private Connection connection = null;

	private ResultSet userResultSet = null;
	private EngSInfo m_engSInfo = null;
	private boolean bFetchSupportInfo = false;

	protected JRExternalQueryRunner jreqRunner = null;
	public int id;
	protected long estart;
	static SecurityData securityData;

	boolean reportFilter = false;
	Hashtable containerTable = new Hashtable();

	/**
	 * Maps a chart instance name to the group panels collected for it when it could not merge into
	 * its parent.
	 */
	private Hashtable addDataContainerNode = new Hashtable();

	// Adds the names of the usable resource entities of the given business view to valueEntitys.
	private void collectEntityNames(boolean bIncludeTxtFld, Vector valueEntitys, String blQueryName, String blName,
			Vector htTextEntity) {
		// When bIncludeTxtFld is true, only BIT-typed entities whose upper-cased name is in
		// htTextEntity qualify. Of those, only DB fields, formula query fields and summarizable
		// formulas are added, and duplicates are not removed.
		Vector rEntitys = universe.getAvailableResourceEntitys(blQueryName, blName);
		JetUResourceEntity entity;
		int n = rEntitys.size();
		for (int i = 0; i < n; i++) {
			entity = (JetUResourceEntity) rEntitys.elementAt(i);
			if (!bIncludeTxtFld || (((entity.getColDesc().getSqlType() == Types.BIT) && htTextEntity
					.contains(entity.getResourceName().toUpperCase())))) {
				if (entity instanceof JetUDBField) {
					valueEntitys.addElement(entity.getResourceName());
				} else if (entity instanceof JetUFmlQueryField) {
					valueEntitys.addElement(entity.getResourceName());
				} else if (entity instanceof JetUFormula && ((JetUFormula) entity).canSummary()) {
					valueEntitys.addElement(entity.getResourceName());
				}
			}
		}
	}

	/**
	 * 设置 WHERE 语句。
	 */
	@Override
	public void setWherePortionName(String whereName) {
		this.whereName = whereName;
	}

	@Override
	public void setWherePortionString(String whereStr) {
		this.whereString = whereStr;
	}

	public void setConnection(String url, String user, String passWord, String driver) {
		// No-op.
	}

	public void setUserResultSet(ResultSet rs) {
		this.userResultSet = rs;
	}

	public void setFetchSupportInfo(boolean bFetchSupport) {
		this.bFetchSupportInfo = bFetchSupport;
	}

	public boolean getFetchSupportInfo() {
		return this.bFetchSupportInfo;
	}

	public void setConnection(Connection conn) {
		this.connection = conn;
	}

	public Connection getConnection() {
		return this.connection;
	}

	/**
	 * Checks both the base and the additional mapping fields of a container. A non-empty list with
	 * no data set raises 225018. Missing queries or invalid entities are reported as 225003 with
	 * the container's instance name.
	 */
	private void validateContainer(ContainerInfo containerInfo) throws JRScheduleException {
		String sDSN = containerInfo.dataSourceName;
		String sQueryName = containerInfo.uQueryName;
		JetRptDataContainer rptContainer;
		rptContainer = containerInfo.container;

		if (JRLog.isTrace(5)) {
			String engineName = this.name();
			JRLog.trace(5,
					engineName + " JEngineInitializer.reportValidationCheck for dataContainer["
							+ rptContainer.getInstName() + "] begin...");
		}
		// 校验数据容器字段
		try {
			// Filtering first removes parameter-link names, fly formulas and report formulas,
			// which are not columns of the query.
			Vector vFields = this.filterMappingNames(containerInfo.mappingFlds, containerInfo.htDynamicSummary,
					containerInfo.pNameInParamLink, getHtJetRptFlyFormulaCollection(containerInfo),
					containerInfo.rptUFmls);
			Vector vAFields = this.filterMappingNames(containerInfo.addMappFlds, containerInfo.htDynamicSummary,
					containerInfo.pNameInParamLink, getHtJetRptFlyFormulaCollection(containerInfo),
					containerInfo.rptUFmls);
			if (vFields.size() != 0 || vAFields.size() != 0) {
				JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(rptContainer);
				if (ds == null) {
					throw new JRScheduleException(
							225018,
							new String[] {
									rptContainer.getInstName(),
									"basedMappingNames: " + vFields.toString() + "; additionalMappingNames: "
											+ containerInfo.addMappFlds.toString() }, null);

				}
				checkMappingFields(sDSN, sQueryName, vFields);
				checkMappingFields(sDSN, sQueryName, vAFields);
			}
		} catch (CannotFindQuery e) {
			throw new JRScheduleException(225003,
					new String[] { rptContainer.getInstName() }, e);
		} catch (InvalidEntityException e) {
			throw new JRScheduleException(225003,
					new String[] { rptContainer.getInstName() }, e);
		}
		if (JRLog.isTrace(5)) {
			String engineName = this.name();
			JRLog.trace(5,
					engineName + " JEngineInitializer.reportValidationCheck for dataContainer["
							+ rptContainer.getInstName() + "] end.");
		}
	}

	/**
	 * A null query skips the check. A non-empty query is checked only when fields is non-empty.
	 * The data source name is passed only when it is not null.
	 */
	private void checkMappingFields(String del, String query, Vector fields) throws CannotFindQuery,
			InvalidEntityException {
		if (query == null || query.equals("")) {
			if (query == "") {
				throw new CannotFindQuery("");
			}
		} else if (fields != null && fields.size() > 0) {
			if (del != null) {
				universe.checkIfMappingFldsValidToQuery(del, query, fields);
			} else {
				universe.checkIfMappingFldsValidToQuery(query, fields);
			}

		}
	}

	/**
	 * The delimiter suffix is removed before the exclusion checks, so the base name is what gets
	 * tested. Dynamic-summary entries whose value is a BLNode are dropped entirely. The result
	 * keeps first-seen order without duplicates. For example, ["A@_@1", "A"] becomes ["A"] when
	 * "A@_@1" is a non-BLNode key.
	 */
	private Vector filterMappingNames(Vector vFields, Hashtable htDynamicSummary, Vector pNameInParamLink,
			Hashtable htJetRptFlyFormulaCollection, Hashtable hUDOS) {
		Vector mappingFlds = new Vector();
		for (int i = 0; i < vFields.size(); i++) {
			String name = (String) vFields.elementAt(i);

			if (htDynamicSummary != null) {
				int index = name.indexOf(RuntimeColName_DELIMITER);
				if (index > 0 && htDynamicSummary.containsKey(name)) {
					if (htDynamicSummary.get(name) instanceof BLNode)
						continue;
					else
						name = name.substring(0, index);
				}
			}

			// pNameInParamLink 不需要校验
			if (pNameInParamLink != null && pNameInParamLink.contains(name)) {
				continue;
			}
			if (htJetRptFlyFormulaCollection != null && name != null && htJetRptFlyFormulaCollection.containsKey(name)) {
				continue;
			}
			if (hUDOS != null && name != null && hUDOS.containsKey(name)) {
				continue;
			}
			if (name != null && !mappingFlds.contains(name)) {
				mappingFlds.addElement(name);
			}
		}
		return mappingFlds;
	}

	// / <summary>
	// / 返回会引起数据污染的列
	// / </summary>
	// / <returns>返回会引起数据污染的列</returns>
	protected Vector getDeniedFieldNames(JetRptDataContainer m_dataContainer) {
		Vector mappingFlds = new Vector();
		JetObject jo;
		TreeIterater iterater = new TreeIterater(m_dataContainer, false);
		while ((jo = (JetObject) iterater.next()) != null) {
			String mappingName = null;
			if (jo instanceof JetRptParameterField) {
				mappingName = ((JetRptParameterField) jo).sNParameter;
			} else if (jo instanceof JetRptDBField) {
				mappingName = ((JetRptDBField) jo).sNColumnName;
			} else if (jo instanceof JetRptArea) {
				JetRptArea ct = (JetRptArea) jo;
				if (ct.name.isChangeByOther()) {
					mappingName = ct.name.getChangeByObjectName();
					ReportTools.addMappingNames(mappingFlds, mappingName);
				}
				if (ct.boundaryColor.isChangeByOther()) {
					mappingName = ct.boundaryColor.getChangeByObjectName();
					ReportTools.addMappingNames(mappingFlds, mappingName);
				}
				if (ct.fillColor.isChangeByOther()) {
					mappingName = ct.fillColor.getChangeByObjectName();
					ReportTools.addMappingNames(mappingFlds, mappingName);
				}
			} else if (jo instanceof JHyperLinkTmpl) {
				JHyperLinkTmpl hlType = (JHyperLinkTmpl) jo;
				if (hlType.displayValue.isChangeByOther()) {
					// Hyperlink display names are upper-cased and trimmed, and blank ones are
					// skipped. Group-by names are upper-cased too; parameter and DB field names
					// are used as stored.
					String sT = hlType.displayValue.getChangeByObjectName().toUpperCase().trim();
					if (sT.length() > 0) {
						mappingName = sT;
					}
				}
			} else if (jo instanceof JetRptGroupPanel) {
				mappingName = ((JetRptGroupPanel) jo).sNGroupBy.toUpperCase();
			}
			ReportTools.addMappingNames(mappingFlds, mappingName);
		}

		// 如果是图表容器，取得所使用的所有字段列名
		String mappingName = null;
		// Charts and crosstabs also add the fields they use as a whole, beyond the names found on
		// their child objects.
		if (m_dataContainer instanceof JetRptChartPlatform) {
			JetRptChartPlatform chart = (JetRptChartPlatform) m_dataContainer;
			String[] mappings = chart.getMappingNames();
			if (mappings != null)
				for (int i = 0; i < mappings.length; i++) {
					String fieldName = mappings[i].toUpperCase();
					ReportTools.addMappingNames(mappingFlds, fieldName);
				}
		} else if (m_dataContainer instanceof JetRptCTCrossTab) {
			JetRptCTCrossTab ctCros = (JetRptCTCrossTab) m_dataContainer;
			Vector children = ctCros.getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) children.elementAt(i);
				if (child instanceof JetRptCTAggInfo) {
					mappingName = ((JetRptCTAggInfo) child).sNRelativeField;
				}
				ReportTools.addMappingNames(mappingFlds, mappingName);
			}
		}

		return mappingFlds;
	}

	public void setExternalQueryRunner(JRExternalQueryRunner qr) {
		// The given runner is ignored.
	}

	public JRExternalQueryRunner getExternalQueryRunner() {
		return jreqRunner;
	}

	public String getSqlStatement() throws JRStopEngineException {
		return "";
	}

	/**
	 * Parameter keys are upper-case, so the lookup ignores the case of the argument. Returns null
	 * when either the map or the name is null.
	 */
	public ParamDesc getParameter(String parameterName) {
		Hashtable parameterdescs = this.getParameters();
		ParamDesc pd = null;
		if (parameterdescs != null && parameterName != null) {
			pd = (ParamDesc) parameterdescs.get(parameterName.toUpperCase());
		}
		return pd;
	}

	public JetRptSystemVariable getSystemVariable() {
		return m_systemVariable;
	}

	public void setUserName(String userName) {
		m_systemVariable.setUserName(userName);
	}

	public String getUserName() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getUserName();
	}

	public Date getModifiedDate() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getModifyDate();
	}

	public Hashtable getSubRptParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptParams();
	}

	public Vector getSubRptLinkParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptLinkParams();
	}

	public Vector getSubRptReturnValues() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptReturnValues();
	}

	public Hashtable getSubRptAvlGrp() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptAvlGrp();
	}

	public Hashtable getParamToSubRpt() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getParamToSubRpt();
	}

	public Hashtable getSubRptImpParmVal() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptImpParmVal();
	}

	private Hashtable getDrillParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getSubRptParmLAuto();
	}

	public Vector getGroupParams() {
		JRptSetEngine rptSetEngine = this.getRptSetEngine();
		return rptSetEngine.getGroupParams();
	}

	public void setStart(long estart) {
		this.estart = estart;
	}

	public void setID(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		// Appends the engine id so that log lines can tell instances apart.
		return super.toString() + '@' + id;
	}

	/**
	 * The path comes from the report set center; the value stored by setRptPath is not read here.
	 */
	public String getRptPath() {
		return getReportSetCenter().getRptSet().getPath();
	}

	public void setRptPath(String path) {
		this.rptPath = path;
	}

	public boolean canGetQueryForSelf(JetRptDataContainer rptContainer) {
		int i = 0;
		String tmpInsName = rptContainer.getInstName();
		// True when the view center holds a container with the same instance name.
		return this.rptViewCenter.containDataContainer(tmpInsName);
	}

	/**
	 * Only the listed container types can be separate; null and any other type give false. For
	 * listed types, the result is the negation of canMergeInfoIntoParent.
	 */
	boolean isSeparateContainer(JetRptDataContainer rptDataContainer, boolean needChageFilterAction, boolean bCheck) {
		boolean separate = false;
		if (rptDataContainer == null) {
			return false;
		}

		if (rptDataContainer instanceof JetRptReportBody || rptDataContainer instanceof JetRptSectionObject
				|| rptDataContainer instanceof JetRptNewTable || rptDataContainer instanceof JetRptCTCrossTab
				|| rptDataContainer instanceof JetRptChartPlatform || rptDataContainer instanceof JetRptMap
				|| rptDataContainer instanceof JetRptMultiValueContainer
				|| rptDataContainer instanceof JetRptParagraph || rptDataContainer instanceof JetRptTabular
				|| rptDataContainer instanceof JetRptTabularCell || rptDataContainer instanceof JetRptTextBox) {
			separate = !canMergeInfoIntoParent(rptDataContainer, needChageFilterAction, bCheck);
		}
		return separate;
	}

	/**
	 * 判断是否可以合并到父容器中
	 * 
	 * @param rptDataContainer
	 * @return boolean true 合并到父容器，false 不合并
	 */
	private boolean canMergeInfoIntoParent(JetRptDataContainer rptDataContainer, boolean bAction, boolean bCheck) {
		long start = 0;
		long end = 0;
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
		}

		boolean separate = false;
		// 判断是否可以继承父容器的数据
		if (!ReportTools.isRealDataInherit(rptDataContainer)) {
			separate = false;
		} else {
			if (rptDataContainer instanceof JetRptParagraph || rptDataContainer instanceof JetRptTabular
					|| rptDataContainer instanceof JetRptTabularCell || rptDataContainer instanceof JetRptTextBox) {
				separate = true;// 合并
			} else if (rptDataContainer instanceof JetRptCTCrossTab || rptDataContainer instanceof JetRptMap
					|| rptDataContainer instanceof JetRptMultiValueContainer) {
				// 如果模板中可以共享并且没有数据元素过滤，则合并到父容器中
				if (canBeSharedInTempl(rptDataContainer) && !hasFilterInfo(rptDataContainer)
						&& !hasActionFilterInfo(rptDataContainer, bAction)) {
					// map特性
					if (rptDataContainer instanceof JetRptMap) {
						if (this.isReportFilter((JetRptMap) rptDataContainer)) {
							separate = true;
						} else {
							separate = false;
						}
					} else {
						separate = true;
					}
				} else {
					separate = false;
				}
			} else if (rptDataContainer instanceof JetRptChartPlatform) {
				// 对于using bv data的chart, 判断它们的意义是否相同,若不相同，则不合并
				JetRptChartPlatform chart = (JetRptChartPlatform) rptDataContainer;
				// Filled by canShareGroupInfo and stored under the chart's instance name when the
				// chart does not merge. It is stored only when bCheck is false, so check-only
				// passes leave addDataContainerNode unchanged.
				Vector listNode = new Vector();
				if (canShareGroupInfo(chart, listNode) == false) {
					if (listNode.size() > 0 && bCheck == false) {
						// 添加到属性中
						addDataContainerNode.put(chart.getInstName(), listNode);
					}
					separate = false; // 不合并
				} else {
					// 如果模板中可以共享并且没有数据元素过滤，则合并到父容器中
					if (canBeSharedInTempl(rptDataContainer) && !hasFilterInfo(rptDataContainer)
							&& !hasActionFilterInfo(rptDataContainer, bAction)) {
						separate = true;
					} else {
						if (listNode.size() > 0 && bCheck == false) {
							// 添加到属性中
							addDataContainerNode.put(chart.getInstName(), listNode);
						}
						separate = false;
					}
				}
			}
		}
		// Timing is measured only when trace level 5 is on; otherwise start and end stay 0.
		if (JRLog.isTrace(5)) {
			end = System.currentTimeMillis();
			String engineName = this.name();
			JRLog.trace(5, engineName + " JEngineInitializer.canMergeInfoIntoParent is " + separate
					+ ", ( rptDataContainer = " + rptDataContainer + ", bAction = " + bAction + ", bCheck = " + bCheck
					+ " ),  [ELAPSED]: " + new Long(end - start).toString() + " ms");
		}
		return separate;
	}

	// / <summary>
	// / 判断当前Chart所在的groupBy是否可以和绑定的chart共用sql
	// / </summary>
	// / <returns>如果可以共用返回true，否则返回false</returns>
	private boolean canShareGroupInfo(JetRptChartPlatform chart, Vector listNode) {
		if (JRLog.isTrace(5)) {
			String engineName = this.name();
			JRLog.trace(5, engineName + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + chart
					+ ")");
		}
		boolean canShare = false;
		// chart是用在table里面的
		JetObject parentTable = (JetObject) chart.getParent();

		// For business-view data, series and category names are replaced by the referenced mapping
		// name of their business-view node. This lets them compare against group-by columns.
		boolean isBVData = chart.isBVData.get();
		ChartDefinition chartDefinition = chart.getChartDefinition();
		String bvSeries = chartDefinition.getSeries();
		String bvCategory = chartDefinition.getCategory();
		if (isBVData) {
			JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(chart);
			if (ds != null) {
				if (bvSeries != null) {
					String bvName = bvSeries; // bvSeries为bv导致的chart无法重用
					BLNode blNode = ReportTools.getBLNode(universe, ds.getDataSourceName(), ds.getQueryName(), ds
							.getBlName(), bvName);
					if (blNode != null) {
						bvSeries = ((DataElementInfo) blNode).getRefMappingName();
					}
				}
				if (bvCategory != null) {
					String bvName = bvCategory; // bvCategory为bv导致的chart无法重用
					BLNode blNode = ReportTools.getBLNode(universe, ds.getDataSourceName(), ds.getQueryName(), ds
							.getBlName(), bvName);
					if (blNode != null) {
						bvCategory = ((DataElementInfo) blNode).getRefMappingName();
					}
				}
			}
		}
		// / <summary>
		// /
		// string[0] == ""表示只有category,category和series都是直属
		// string[1] != ""表示有category和Series,Series是父,category是子
		// /string[2]也是表示category和Series有父子关系,顺序都是从大到小
		// /string[1]和string[2]是category和Series的父对应远大父group by字段
		// </summary>
		boolean broot = false;
		// Layout: element 0 is always "". If both are set, series and then category follow, from
		// outer to inner. If only a category is set, it alone follows. A size of 1 therefore means
		// there is no category. Detail charts leave this list empty.
		Vector canshareGrp = new Vector();
		if (!chartDefinition.isDetail()) {
			/*
			 * category从group by 里面去拿数据，可以重用。 如果category和series的功能是不一样的就无法重用，其他情况都可以重用
			 */
			if (bvCategory != null) {
				canshareGrp.addElement("");
				if (bvSeries != null) {
					// bvSeries和bvCategory的从根到叶子结点的path
					// 然后返回一个满足条件的path,这个path里面包含了从根到叶子标记的信息的
					// 在缓存中一类一类来取数据
					canshareGrp.addElement(bvSeries);
					canshareGrp.addElement(bvCategory);
				} else {
					canshareGrp.addElement(bvCategory);
				}

			} else {
				canshareGrp.addElement("");
			}

		} else {
			// A detail chart shares directly unless its category has group info or a special
			// function. In that case it goes on to the section checks with an empty canshareGrp.
			if (chart.categoryGroupInfo.hasGroupInfo() || chart.getCategorySpecialFunction() != null) { // 需要category的功能
			} else { // 不需要category的功能，可以直接共享
				canShare = true;
				return canShare;
			}
		}

		String mappingSql = "";
		int canshareGrpSize = canshareGrp.size();

		// A chart in a table cell is judged by the cell's parent. Only a chart whose (adjusted)
		// parent is a section can share; otherwise the result is false.
		if (parentTable instanceof JetRptTableCell) {
			parentTable = (JetObject) parentTable.getParent();
		}
		if (parentTable != null && parentTable instanceof JetRptSection) {
			JetObject sectionParent = (JetObject) parentTable.getParent();
			JetRptDataSet ds = null;
			if (sectionParent != null) {
				JetRptBreakContainer jetRptEndPanel = null;
				JetRptDataContainer dataContainer = null;
				JetRptBreakContainer tempC = null;

				if (!(sectionParent instanceof JetRptSection) && sectionParent instanceof JetRptDataContainer) {
					dataContainer = (JetRptDataContainer) sectionParent;
					ds = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
				} else {
					// When the section's parent is another section or is not a data container, the
					// owning data container is resolved through the logic factory.
					dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(
							(JetRptObject) sectionParent, true);
					ds = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
				}
				if (sectionParent instanceof JetRptBreakContainer) {
					jetRptEndPanel = (JetRptBreakContainer) sectionParent;
				} else if (sectionParent instanceof JetRptSectionObject) {
					jetRptEndPanel = ((JetRptSectionObject) sectionParent).getPage();// 最小的break

				} else if (sectionParent instanceof JetRptNewTable) {
					Vector groups = ((JetRptNewTable) sectionParent).getGroups();
					if (groups != null && groups.size() > 0)
						tempC = (JetRptBreakContainer) groups.firstElement(); // 最小的break
				}
				// A size of 2 means a category without a series. The chart shares when the direct
				// group panel's base group-by equals the category and the category has no special
				// handling.
				int p;// check break is canshareGrp or not
				/*
				 * Section下直属的理解
				 */
				if (jetRptEndPanel instanceof JetRptGroupPanel) {
					// chart是已经它的parent无关的了，只有name,table的下一级panel name相同，就可以了
					if (canshareGrpSize == 2
							&& JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel) jetRptEndPanel,
									universe, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName()).equalsIgnoreCase(
									(String) canshareGrp.elementAt(1))) {
						if (chart.categoryGroupInfo.hasGroupInfo() || chart.getCategorySpecialFunction() != null) {// category有特殊功能。不和DataItem共享
						} else {
							canShare = true;
							return canShare;
						}
					}
					/*
					 * 找到一张可以重用的chart从Section到第一层groupby 包括series或者category做为groupby可以重用的话，
					 * 而Section下面又有直接的break コーナー 这个时候不能做过多的判断的
					 */
					if (chartDefinition.isDetail()) {
						// A detail chart directly under a group panel records that panel for its
						// caller and does not share.
						listNode.addElement(jetRptEndPanel);
						return false;
					}

				} else if (canshareGrpSize == 1 && ((String) canshareGrp.elementAt(0)).equals("")) {
					canShare = true;
					return canShare;
				}

				// For a new table, jetRptEndPanel stays null, so the walk starts at its first
				// group instead of the group after the end panel.
				if (jetRptEndPanel != null)
					/*
					 * chart需要取的下级break 如果JetRptDataContainer的下级是leaf
					 * JetRptBreakContainer=null
					 */
					tempC = jetRptEndPanel.nextBreakContainer();

				// Walks the break containers below the end panel and matches them to canshareGrp
				// starting at index 1. For example, with series S and category C, canshareGrp is
				// ["", S, C], so the next group panel must be grouped by S and the one after it by
				// C. Each matched panel goes into listNode.
				if (tempC != null && tempC instanceof JetRptGroupPanel) {

					if (canshareGrpSize == 1 && ((String) canshareGrp.elementAt(0)).equals("")) {
						return canShare;
					}
					mappingSql = JGroupInitializer.getBasedGroupByInfofromGroupPanel(
							(JetRptGroupPanel) tempC, universe, ds.getDataSourceName(), ds.getQueryName(), ds
									.getBlName());

					/*
					 * 因为第一种情况已经做过处理，这里只需要看Section下面有没有符合的缓存
					 * 只需要做下级的判断，上级符合条件上面已经做了判断，这里只判断下级break是否符合条件
					 */
					for (p = 1; p < canshareGrp.size(); p++) {// 因为这个时候容器没有,所以要从1开始
						if (mappingSql.equalsIgnoreCase((String) canshareGrp.elementAt(p))) {
							broot = true;
							// 这里添加，涉及到出错处理的时候
							listNode.addElement((JetRptGroupPanel) tempC);
							// Stops once the last element has matched, without moving to a further
							// break container.
							if (p == (canshareGrp.size() - 1))
								break;
						} else {
							broot = false;
							break;
						}

						tempC = ((JetRptGroupPanel) tempC).nextBreakContainer();
						if (tempC == null || !(tempC instanceof JetRptGroupPanel)) {
							broot = false;
							break;
						}
						mappingSql = JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel) tempC,
								universe, ds.getDataSourceName(), ds.getQueryName(), ds.getBlName());
					}

					// Even when the whole path matches, group info or a special function on either
					// axis prevents sharing.
					if (broot) {// 最低级别序列和行标的判断 不能合并 为了计算方便，给同一节点下的同种类型的特殊汇总函数开了绿灯（缓存）
						if (chart.categoryGroupInfo.hasGroupInfo() || chart.seriesGroupInfo.hasGroupInfo()
								|| chart.getCategorySpecialFunction() != null || chart.getSeriesSpecialFunction() != null) {
							canShare = false;
						} else {
							canShare = true;
						}

					} else {
						// 清除
						listNode.clear();
					}
					return canShare;
				} else {
					canShare = false;
				}
			}
		}
		return canShare;
	}

}
