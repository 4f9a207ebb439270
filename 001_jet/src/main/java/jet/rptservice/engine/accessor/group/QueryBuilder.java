/*
 * Builds the query chain behind a data container's group tree. First comes a component filter
 * query on the data set's shared raw data query, then a group query on it carrying the group
 * model, formula queue and parameter values. build and buildCommGroup decide whether the component
 * query is created, reused or copied. Both get fresh serial numbers from the accessor and rely on
 * createGroupQuery to fill the ContainerInfo's formula queue, group model and record model, which
 * later steps read back. Group levels come from the container itself, then a chart's or map's
 * group structure, then each group panel in break-container order.
 */
package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JGroupInitializer;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;

/**
 * Builds the queries that give a data container of a GTAccessor its group tree: a component
 * filter query on the raw data query the container shares, holding the container's record filter,
 * and on it a group query with the container's group model, formula queue and parameter values.
 * It also builds the group model of a container, one level a group panel, the last level the leaf
 * that holds the records.
 */
public class QueryBuilder {

	/**
	 * Every engine, serial number, parameter, universe, raw query and column type used here comes
	 * through this accessor.
	 */
	private GTAccessor accessor;

	public QueryBuilder(GTAccessor accessor) {
		this.accessor = accessor;
	}

	/**
	 * With comQId -1, the component filter query and the group query on it, in this order. Else
	 * only a new group query on the existing component filter query comQId. The filters of slc are
	 * already in info (GTAccessor.applyFilters). Without useCache the group query is noted as one
	 * whose result is not cached by parameter values.
	 */
	JQuery[] build(JetRptDataContainer container, JSubLinkContainer slc, boolean useCache, ContainerInfo info, int comQId)
			throws DSException, JRScheduleException {
		// Parameter values are built once, and the same list goes to every query made in this
		// call.
		ParameterValueList params = buildParameterValues(info);
		JGroupQuery groupQuery;
		JQuery[] queries;
		// Callers get the component query at [0] when one is made and the group query last; when
		// comQId is reused, the array holds the group query alone.
		if (comQId != -1) {
			groupQuery = createGroupQuery(info, comQId, params);
			queries = new JQuery[] { groupQuery };
		} else {
			JComponentFilterQuery componentQuery = createComponentQuery(container, info, params);
			groupQuery = createGroupQuery(info, componentQuery.getQueryId(), params);
			queries = new JQuery[] { componentQuery, groupQuery };
		}
		// Only the group query's id is recorded as uncached; a newly made component query is not.
		if (!useCache)
			accessor.collectNoCachedQIdByPValue(groupQuery.getQueryId());
		// The trace logs the comQId passed in, so a new tree shows -1 even though a component
		// query was made.
		if (JRLog.isTrace(5))
			JRLog.trace(5, accessor.name() + " QueryBuilder.build(" + container.getInstName() + "): component query id = "
					+ comQId + ", group query id = " + groupQuery.getQueryId());
		return queries;
	}

	/**
	 * The component filter query and the group query of a shared (common) group tree. With
	 * baseQueryId -1 a new component filter query is made on the shared raw data query, else a copy
	 * of the component filter query baseQueryId, so that closing this tree leaves that one open.
	 */
	JQuery[] buildCommGroup(JetRptDataContainer container, ContainerInfo info, int baseQueryId)
			throws DSException, JRScheduleException {
		ParameterValueList params = buildParameterValues(info);
		JComponentFilterQuery componentQuery;
		// The copy gets a new serial number, then this container's parameters and Java formula,
		// replacing those copied from the base.
		if (baseQueryId != -1) {
			JQuery base = accessor.dataEngine.getQuery(baseQueryId);
			// An id that names a query of another kind fails here, as does a null from getQuery,
			// since instanceof is false for null.
			if (!(base instanceof JComponentFilterQuery))
				throw new JRScheduleException(225012, new String[] { container.getInstName(),
						" The query " + baseQueryId + " is no component filter query." }, null);
			componentQuery = (JComponentFilterQuery) base.copy(accessor.getNewSeriaNo());
			componentQuery.setParameterValues(params);
			componentQuery.setJavaFormula(info.getJavaFormula());
		} else {
			componentQuery = createComponentQuery(container, info, params);
		}
		return new JQuery[] { componentQuery, createGroupQuery(info, componentQuery.getQueryId(), params) };
	}

	private JComponentFilterQuery createComponentQuery(JetRptDataContainer container, ContainerInfo info,
			ParameterValueList params) throws DSException, JRScheduleException {
		// the data set's shared raw data query is run (prepared) before a tree is built on it, as
		// the cube cursors do
		jet.reportset.DataSet dataSet = ReportTools.getDataSet(container);
		// The data set is run (with false) before the raw query is fetched. With no data set this
		// step is skipped and the raw query is looked up directly.
		if (dataSet != null)
			accessor.getRptSetEngine().runDataSet(dataSet.getName(), false);
		JRawDataQuery rawQuery = accessor.getShareRawDataQuery(container);
		// Without a shared raw query there is no base for the filter query, so the build fails
		// with the container's name in the message.
		if (rawQuery == null)
			throw new JRScheduleException(225012, new String[] { container.getInstName(),
					" The share raw data query is null." }, null);
		JComponentFilterQuery query = accessor.dataEngine.createComponentFilterQuery(accessor.getNewSeriaNo());
		// The filter query reads its records from the shared raw query through this base id.
		query.setBaseId(rawQuery.getQueryId());
		// the container's record level filter (its own, drill and report filters), its sub link's and its browse filter
		Object filter = info.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_SUBLINK);
		// Filters are joined with AND: the record-level filter, then a boolean sub-link filter,
		// then a boolean browse filter. With a record filter and a browse filter but no sub-link
		// filter, the result is record AND browse.
		IExpression records = info.getRecordLevelFilter();
		try {
			// A sub-link filter that is an expression but not boolean is used only when there is
			// no record-level filter; otherwise it is ignored.
			if (filter instanceof IBooleanExpression)
				records = ReportTools.getAndExpression(records, (IBooleanExpression) filter);
			else if (records == null && filter instanceof IExpression)
				records = (IExpression) filter;
			Object browse = info.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER);
			if (browse instanceof IBooleanExpression)
				records = ReportTools.getAndExpression(records, (IBooleanExpression) browse);
		} catch (ConditionException e) {
			throw new JRScheduleException(225002, new String[] { " DataContainer [" + container.getInstName() + "]" }, e);
		}
		// With no filter at all, the component filter is left unset.
		if (records != null)
			query.setComponentFilter(records);
		query.setJavaFormula(info.getJavaFormula());
		query.setParameterValues(params);
		return query;
	}

	private JGroupQuery createGroupQuery(ContainerInfo info, int baseId, ParameterValueList params)
			throws DSException, JRScheduleException {
		// Fills info as a side effect: the formula queue when it is missing, and always the group
		// model, which createGroupModel also uses to set the record model.
		JGroupQuery query = accessor.dataEngine.createGroupQuery(accessor.getNewSeriaNo());
		query.setBaseId(baseId);
		// The queue is made before the group model because setRecordModel reads it to add the
		// formula and summary columns.
		if (info.getFormulaQueue() == null)
			info.setFormulaQueue(createGroupFormulaQueue(info));
		GroupModel groupModel = createGroupModel(info);
		info.setGroupModel(groupModel);
		query.setGroupModel(groupModel);
		FormulaQueue formulaQueue = info.getFormulaQueue();
		// When no group queue exists, the container's page-level queue from the accessor is used,
		// as setRecordModel also does.
		if (formulaQueue == null)
			formulaQueue = accessor.getFormulaQueue(info.getContainer());
		if (formulaQueue != null)
			query.setFormulaQueue(formulaQueue);
		query.setJavaFormula(info.getJavaFormula());
		query.setParameterValues(params);
		// Grouping runs single-threaded when the accessor says so.
		GroupQueryOption option = new GroupQueryOption();
		option.setSingleThread(accessor.isSingleThread());
		query.setOption(option);
		return query;
	}

	/**
	 * The container's formulas queued by group level: "REPORT" (the container's own level), then
	 * the group-by field of each group panel, as the group models are made; each summary is put
	 * at the level it sums by, with its aggregations. Null (the container's page level queue is
	 * used) for other containers, whose levels come from their group structure, and without formulas.
	 */
	private FormulaQueue createGroupFormulaQueue(ContainerInfo info) throws JRScheduleException {
		JetRptDataContainer container = info.getContainer();
		// No parse engine means no formula container, and so a null queue.
		RptFormulaContainer formulas = info.getParseEngine() == null ? null : info.getParseEngine().getFormulaContainer();
		GroupStructionInfo level = chartLevels(container, info);
		// Only sections, tables, and charts or maps with levels below their own get a queue. A
		// chart whose group structure has no child level returns null here.
		if (!(container instanceof JetRptSectionObject || container instanceof JetRptNewTable || level != null)
				|| formulas == null || formulas.getFormulas() == null)
			return null;
		// Levels run from the outermost inward: REPORT, then a chart's or map's child levels, then
		// each group panel's group-by field, all upper-cased. This is the same order in which
		// createGroupModel chains its models.
		Vector groupOrder = new Vector();
		groupOrder.addElement("REPORT");
		for (; level != null; level = level.getChild())
			groupOrder.addElement(level.getGroupFld().toUpperCase());
		for (JetRptBreakContainer panel = firstGroupPanel(container); panel != null; panel = nextGroupPanel(panel))
			groupOrder.addElement(JGroupInitializer.getBasedGroupByInfofromGroupPanel((JetRptGroupPanel) panel,
					accessor.getUniverse(), info.getDataSourceName(), info.getQueryName(), info.getBLName()).toUpperCase());
		try {
			// checkDAG is run against these levels and the report parameters before the queue is
			// read. A UserException from it becomes a JRScheduleException naming the container.
			formulas.checkDAG(null, info.getFormulaToSection(), groupOrder, accessor.getParameters());
		} catch (UserException e) {
			throw new JRScheduleException(225021, new String[] { container.getInstName() }, e);
		}
		return formulas.getFormulaQueue();
	}

	/**
	 * The current values of the parameters the container uses, from the report's parameters.
	 */
	private ParameterValueList buildParameterValues(ContainerInfo info) throws DSException {
		// Only parameters the container uses are included, each at most once by name.
		ParameterValueList list = new ParameterValueList();
		Hashtable used = info.getDCParams();
		Hashtable current = accessor.getParameters();
		// When either table is missing, the result is an empty list, not null.
		if (used == null || current == null)
			return list;
		for (Enumeration e = used.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object pd = current.get(name);
			// A name not found as given is tried in upper case, so "p_year" finds a parameter
			// stored under "P_YEAR".
			if (pd == null)
				pd = current.get(name.toUpperCase());
			// Entries that are not ParamDesc are skipped.
			if (pd instanceof ParamDesc && !list.contains(((ParamDesc) pd).getName()))
				list.addParameterValue((ParamDesc) pd);
		}
		return list;
	}

	/**
	 * The group model of the container: the model JGroupInitializer makes for the container itself
	 * (a chart or map takes its levels from its group structure), followed by one level for each
	 * group panel of a section or table, the deepest one the leaf. The
	 * leaf holds the records, whose columns are the db fields the container uses and its record
	 * level formulas.
	 */
	public GroupModel createGroupModel(ContainerInfo info) throws JRScheduleException {
		JetRptDataContainer container = info.getContainer();
		GroupModel top = null;
		try {
			JetRptBreakContainer groupPanel = firstGroupPanel(container);
			// the container's own level is the root (its group holds the groups of the first
			// group panel, as the table and section creators read it)
			GroupStructionInfo level = chartLevels(container, info);
			// The last argument makes the top the leaf only when there are neither group panels
			// nor chart levels.
			top = JGroupInitializer.createGroupModel(container, accessor.reportEngine, null, 0, groupPanel == null && level == null, info);
			// Each chart level is linked under the previous model with the next index, and the
			// last level is the leaf. If top's index is 0, two child levels get 1 and 2.
			for (GroupModel preModel = top; level != null; level = level.getChild())
				preModel = JGroupInitializer.createGroupModel(level, level.getChild(), accessor.reportEngine, preModel,
						preModel.getGroupIndex() + 1, level.getChild() == null, info);
			// Group panels are numbered from 1 and chained under top, and only the panel with no
			// next panel is the leaf. Three panels get indexes 1, 2 and 3, and only the third is a
			// leaf.
			if (groupPanel != null) {
				GroupModel preModel = top;
				int groupIndex = 1;
				while (groupPanel != null) {
					JetRptBreakContainer next = nextGroupPanel(groupPanel);
					GroupModel model = JGroupInitializer.createGroupModel((JetRptGroupPanel) groupPanel,
							accessor.reportEngine, preModel, groupIndex++, next == null, info);
					// Each panel's model records its panel and uses the panel's instance name as
					// its key.
					model.setModelCreater(groupPanel);
					model.setKeyName(groupPanel.getInstName());
					preModel = model;
					groupPanel = next;
				}
			}
		} catch (UserException e) {
			throw new JRScheduleException(225023, new String[] { container.getInstName() }, e);
		}
		if (top != null)
			setRecordModel(top, info);
		return top;
	}

	private void setRecordModel(GroupModel top, ContainerInfo info) {
		// names tracks every column name added, so a formula whose name is already a column is not
		// added again.
		Vector names = new Vector();
		Hashtable dbFields = info.getParseEngine() == null ? null : info.getParseEngine().getHtDbFields();
		if (dbFields != null)
			names.addAll(dbFields.keySet());
		String[] columns = (String[]) names.toArray(new String[names.size()]);
		// Db field columns are sorted by name so their order does not depend on hash table order:
		// AMOUNT comes before NAME.
		Arrays.sort(columns);
		Vector descs = new Vector();
		// the leading hidden integer column of every record
		descs.addElement(new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2));
		for (int i = 0; i < columns.length; i++) {
			DbColDesc desc = accessor.getSQLType(info, columns[i]);
			// A field whose type the accessor cannot give gets no column, though its name stays in
			// names.
			if (desc != null) {
				desc.setColName(columns[i]);
				descs.addElement(desc);
			}
		}
		// the record level formulas (both passes the data buffer runs) are computed into columns
		// of their own; the constant formulas' values are copied into theirs (DataBuffer.start)
		FormulaQueue formulaQueue = info.getFormulaQueue();
		if (formulaQueue == null)
			formulaQueue = accessor.getFormulaQueue(info.getContainer());
		// After the db fields, columns follow in this order: record formulas of queue 0, then
		// queue 1, then constant formulas, then the summaries of each level.
		if (formulaQueue != null) {
			addFormulaColumns(descs, names, formulaQueue.getByRecordQueue(0));
			addFormulaColumns(descs, names, formulaQueue.getByRecordQueue(1));
			addFormulaColumns(descs, names, formulaQueue.getConstFmlQueue());
		}
		// each group level's summaries are kept in the records too: the groups write their values
		// into the record columns of those names (GroupImpl.fillRecordValues)
		for (GroupModel model = top; formulaQueue != null && model != null; model = model.nextGroupModel()) {
			int level = model.getGroupIndex();
			if (level < 0 || level >= formulaQueue.getGroupSize())
				continue;
			addFormulaColumns(descs, names, formulaQueue.getSumFmlQueue(1, level));
			addFormulaColumns(descs, names, formulaQueue.getGlobalHSumQueue(level));
			addFormulaColumns(descs, names, formulaQueue.getGlobalFSumQueue(level));
		}
		RecordModelInfo recordModel = new RecordModelInfo((DbColDesc[]) descs.toArray(new DbColDesc[descs.size()]));
		// The groupable and the sort group belong to the deepest model, found by following
		// nextGroupModel to its end.
		GroupModel leaf = top;
		while (leaf.nextGroupModel() != null)
			leaf = leaf.nextGroupModel();
		// If the deepest model is not a LeafGroupModel, no groupable or sort group is set, but the
		// record model is still attached.
		if (leaf instanceof LeafGroupModel) {
			recordModel.setGroupable(((LeafGroupModel) leaf).getList());
			info.setGroupable(((LeafGroupModel) leaf).getList());
			// the records of each leaf group in the container's sort order (sort by, sort order)
			((LeafGroupModel) leaf).setSortGroupInLeaf(JGroupInitializer.createSortGroup(info.getContainer(),
					accessor.reportEngine, accessor.getUniverse(), info));
		}
		// The same record model goes on the top model and on info, so readers of either see the
		// same columns.
		top.setRecordModelInfo(recordModel);
		info.setRecordModelInfo(recordModel);
	}

	/**
	 * Skips a formula with no column descriptor or whose name is already taken. An accepted
	 * formula's descriptor is renamed to the formula's name and its name recorded.
	 */
	private static void addFormulaColumns(Vector descs, Vector names, Vector formulas) {
		for (int i = 0; formulas != null && i < formulas.size(); i++) {
			JetRptFormula formula = (JetRptFormula) formulas.elementAt(i);
			DbColDesc desc = formula.getColDesc();
			if (desc != null && !names.contains(formula.getName())) {
				desc.setColName(formula.getName());
				descs.addElement(desc);
				names.addElement(formula.getName());
			}
		}
	}

	/** A chart's or map's levels below its own (the children of its group structure), or null. */
	private static GroupStructionInfo chartLevels(JetRptDataContainer container, ContainerInfo info) {
		// Only charts and maps have extra levels. They are taken from below the root of their
		// group info, since the root is the container's own level.
		boolean levels = container instanceof JetRptChartPlatform || container instanceof JetRptMap;
		return levels && info.getGroupInfo() != null ? info.getGroupInfo().getChild() : null;
	}

	/** The first group panel of a section (after its page) or of a table, or null. */
	private static JetRptBreakContainer firstGroupPanel(JetRptDataContainer container) {
		if (container instanceof JetRptSectionObject) {
			JetRptBreakContainer page = ((JetRptSectionObject) container).getPage();
			// A section's first group panel is the first one after its page in the break chain; a
			// section with no page has none.
			return page == null ? null : nextGroupPanel(page);
		}
		if (container instanceof JetRptNewTable) {
			Vector groups = ((JetRptNewTable) container).getGroups();
			// A table uses the first element of its group list only when it is a group panel;
			// otherwise it has no group panel chain.
			if (groups != null && !groups.isEmpty() && groups.firstElement() instanceof JetRptGroupPanel)
				return (JetRptBreakContainer) groups.firstElement();
		}
		return null;
	}

	private static JetRptBreakContainer nextGroupPanel(JetRptBreakContainer panel) {
		JetRptBreakContainer next = panel.nextBreakContainer();
		// Break containers that are not group panels are stepped over until a group panel or the
		// end of the chain.
		while (next != null && !(next instanceof JetRptGroupPanel))
			next = next.nextBreakContainer();
		return next;
	}
}
