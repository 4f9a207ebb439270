/*
 * Runs a hierarchical data query as a single-threaded query task and wraps its result in a
 * ParallelDbBuffer that getCrroectResult hands back. doTask gathers sublinks, per-branch filter
 * formulas, the column names to fetch and the parameter values, passes them to a UHDSEngine,
 * starts it and takes its hierarchical dataset and local security filter. After start, a
 * DataHandler is looked up from the engine root so that onCancel can stop it, and it is removed
 * from the root once the run ends. A FetchMessage records the fetch timing, and the special fields
 * get the fetch date and time.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.util.SFT;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.hds.DataHandler;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptSummary;
import jet.formula.ParamDesc;
import jet.universe.engine.UFakeHDSTable;
import jet.universe.engine.UHDSEngine;

public class HDSEngine extends AQueryTask {

	private ParallelDbBuffer buffer;

	private JHDSQuery query;

	private DataHandler dataHandler;

	private final SpecialFields specialFields;

	private FetchMessage fetchMessage;

	public HDSEngine(JHDSQuery query, DataEngineOption option)
			throws DSException {
		super("HDSEngine" + query.getQueryId(), query, option);
		isSingleThread = true;
		this.query = query;
		specialFields = query.getSpecialFields();
	}

	@Override
	protected void doTask() throws DSException {
		JRHierarchicalDataset doc = null;

		RecordFilter secFilter = null;
		// With the no-record option, a buffer over an empty dataset is built without creating an
		// engine.
		if (query.getOption().isNoRecord()) {
			createFetchMessage();
			EmptyHierarchicalDataset dataset = new EmptyHierarchicalDataset();
			buffer = new ParallelDbBuffer(dataset, query, secFilter);
			finishFetchMessage();
			return;
		}
		Object monitor = null;
		Hashtable where = new Hashtable();
		Vector columnNames = new Vector();
		Vector fmlSum = new Vector();
		Vector parameterNames = getParameterNames(query);
		boolean pushDown = false;
		HDSBranchDescription[] branchDescription = query
				.getBranchDescriptions();
		// 合并所有分支的子链接和过滤公式
		for (int i = 0; i < branchDescription.length; i++) {
			// Sublinks are merged without duplicates; filters are keyed by formula text, so
			// identical text in two branches keeps only the later branch name.
			addAllAbsent(fmlSum, branchDescription[i].getSublinks());
			putWhereFormula(where, branchDescription[i].getWhereFormula(),
					branchDescription[i].getBranchName());
		}
		// 取得查询中的字段
		DbColDesc[] colDescs = query.getRecordModel().getColDescs();
		// 找到最后一层分组
		GroupModel gModel = query.getGroupModel();
		// Follows nextToMe to the last group level, whose index bounds the summary queues read
		// below.
		while (gModel.nextToMe() != null)
			gModel = gModel.nextToMe();
		// 收集汇总公式的名字
		Set summaryNames = new HashSet();
		Object sums = null;
		// Summary names are collected from each group level 0 through that index so those formulas
		// are not requested as columns.
		for (int i = 0; i < (gModel.getGroupIndex() + 1); i++) {
			Vector vector = query.getFormulaQueue().getSumFmlQueue(1, i);
			if (vector != null)
				for (int m = 0; m < vector.size(); m++) {
					Object object = vector.get(m);
					if (object instanceof JetRptSummary) {
						summaryNames.add(((JetRptSummary) object).getName());
					}
				}
		}
		// 临时的......
		Hashtable repFml = query.getReportFormulas();
		Set tmpNms = new HashSet();
		Enumeration enumeration = repFml.keys();
		while (enumeration.hasMoreElements()) {
			tmpNms.add(( (String) enumeration.nextElement() ).toUpperCase());
		}
		// Starts at index 1, so the first column descriptor is never requested; summary names are
		// matched exactly, report formula names ignoring case.
		for (int i = 1; i < colDescs.length; i++) {
			if (summaryNames.contains(colDescs[i].getColName())) {
				continue;
			}
			if( tmpNms.contains(colDescs[i].getColName().toUpperCase()) ) {
				continue;
			}

			columnNames.add(colDescs[i].getColName());
		}
		UFakeHDSTable root = null;
		try {
			UHDSEngine eng = new UHDSEngine(query.getCatalog(), query
					.getDataSourceName(), query.getQueryName(), columnNames,
					parameterNames, fmlSum, pushDown);
			eng.setSecurityContext(query.getSecurityContext());

			if (query.getSecurityPolicy() != null)
				eng.setSecPolicy(query.getSecurityPolicy());
			// Filters, security settings, initialization and parameter values are all applied
			// before start.
			eng.setFormulaWhere(where);
			eng.initialize();
			setEngineParameters(eng, query);
			// run
			eng.start();
			root = eng.getRoot();
			// The query's input stream factory is set on the root, or cleared when the query has
			// none.
			if (query.hasInputStreamFactory()) {
				root.setStreamFactory(query.getInputStremFactory());
			} else {
				root.setStreamFactory(null);
			}
			dataHandler = DataHandler.getInstanceByRoot(root);
			// The special fields' fetch date and time are set before the fetch message is created,
			// each from the current clock.
			setFetchDateAndTime();
			createFetchMessage();
			doc = eng.getHierarchicalDataset();
			secFilter = eng.getLocalSecFilter();
			// The local security filter receives cloned parameter descriptors that carry the
			// current values.
			if (secFilter != null)
				secFilter.setParameters(copyParameterValues(query
						.getParameterValues()));
			finishFetchMessage();
		} catch (JRUserDataSourceException e) {
			// A source exception with exactly this cancellation message is swallowed; if it came
			// before the dataset was taken, doc stays null and no buffer is made.
			if (!e.getMessage().equals(
					"SAX parser process Cancelled by HDSEngine"))
				throw new DSException(6013, new Object[] { e
						.getMessage() }, e);
		} catch (Exception e) {
			throw new DSException(6014, e);
		} finally {
			// Runs on success and failure alike, so the root's DataHandler registration does not
			// outlive the task.
			if (root != null)
				DataHandler.removeInstanceByroot(root);
		}
		if (doc != null)
			buffer = new ParallelDbBuffer(doc, query, secFilter);
	}

	/**
	 * Closes the fetch message with the end time and zeroed I/O and record counts, since this task
	 * has no SQL statement to report.
	 */
	private void finishFetchMessage() {
		fetchMessage.setFetchEndTime((new Date()).getTime());
		fetchMessage.setIoTime(0);
		fetchMessage.setSqlStatement("no sqlStatement");
		fetchMessage.setTotalFetchedRecord(0);
		fetchMessage.setTotalRecord(0);

	}

	private void createFetchMessage() {
		fetchMessage = new FetchMessage();
		fetchMessage.setFetchDate((new Date()).getTime());
		fetchMessage.setFetchStartTime((new Date()).getTime());
		fetchMessage.setFetchTime((new Date()).getTime());

	}

	/**
	 * Names are upper-cased, matching the keys used by setEngineParameters and
	 * copyParameterValues.
	 */
	private Vector getParameterNames(JHDSQuery query) throws DSException {
		ParameterValueList parameterValues = query.getParameterValues();
		Vector parameterNames = new Vector();
		for (int i = 0, size = parameterValues.size(); i < size; i++)
			parameterNames.add(parameterValues.getParameterDescriptions()[i]
					.getName().toUpperCase());
		return parameterNames;
	}

	private final void setFetchDateAndTime() {
		specialFields.setFetchDate(new DbDate(new java.sql.Date(new Date()
				.getTime())));
		specialFields.setFetchTime(new DbTime(new Time(new Date().getTime())));
	}

	/**
	 * Each description's current value is passed under its upper-cased name; the first invalid
	 * value stops the loop and is rethrown as a DSException.
	 */
	private void setEngineParameters(UHDSEngine eng, JHDSQuery query)
			throws DSException {
		ParameterValueList parameterValues = query.getParameterValues();
		ParamDesc[] descs = parameterValues.getParameterDescriptions();
		try {
			for (int i = 0, len = descs.length; i < len; i++) {
				eng.setParameterValue(descs[i].getName().toUpperCase(),
						parameterValues.getValue(descs[i]));
			}
		} catch (InvalidParameterException e) {
			throw new DSException(2137, e);
		}
	}

	/**
	 * A null formula adds no entry, so a branch without a filter is simply skipped.
	 */
	private static final void putWhereFormula(Hashtable where,
			String formulaString, String branchName) {
		if (formulaString != null) {
			where.put(formulaString, branchName);
		}

	}

	/**
	 * Keeps first-seen order and uses equals for the duplicate check.
	 */
	private static final void addAllAbsent(Vector fmlSum, Object[] objects) {
		for (int i = 0; i < objects.length; i++) {
			if (!fmlSum.contains(objects[i])) {
				fmlSum.add(objects[i]);
			}
		}
	}

	@Override
	protected Object getCrroectResult() throws DSException {
		return buffer;
	}

	@Override
	protected void onClose() throws DSException {
	}

	@Override
	public void onCancel(CancelEvent cancelEvent) throws DSException {
		// The superclass handles the event first; the data handler is stopped only if doTask has
		// already looked it up.
		super.onCancel(cancelEvent);
		if (dataHandler != null)
			dataHandler.stop();
	}

	@Override
	protected DbValue[] getConstantFormulaValues() {
		return SFT.ZERO_DBVALUE_ARRAY;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	/**
	 * Each descriptor is cloned and the clone gets the current value; entries are keyed by
	 * upper-cased name.
	 */
	private Hashtable copyParameterValues(ParameterValueList parameterValues) {
		Hashtable parametersToVerify = new Hashtable(parameterValues.size());
		ParamDesc[] params = parameterValues.getParameterDescriptions();
		ParamDesc newParam;
		for (int j = 0, len = params.length; j < len; j++) {
			newParam = (ParamDesc) params[j].clone();
			newParam.set(parameterValues.getValue(params[j]));
			parametersToVerify.put(newParam.getName().toUpperCase(), newParam);
		}
		return parametersToVerify;
	}

	@Override
	public FetchMessage getFetchMessage() throws DSException {
		return fetchMessage;
	}

	@Override
	protected int getQueryId() throws DSException {
		return query.getQueryId();
	}
}
