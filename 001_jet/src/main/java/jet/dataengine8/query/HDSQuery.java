/*
 * Holds and validates the settings of a query that reads HDS branches: catalog, data source and
 * query names, parameters, special fields, security context, branch descriptions, record and group
 * models, formulas and options. Each guarded accessor first calls checkClose, and each guarded
 * setter also calls checkCanBeChange, so changes are meant to happen before setCannotBeChange
 * freezes the query. setCannotBeChange then fills in default option and parameter objects, and
 * check rejects any missing required setting with its own DSException code. copy builds a sibling
 * query that deep-copies parameters, special fields and options but shares branch descriptions,
 * the group model and formulas.
 */
package jet.dataengine8.query;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.api.query.HDSQueryOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class HDSQuery extends AQuery implements JHDSQuery {
	/**
	 * Tag passed to indent and deIndent so the nested lines printed by dump line up under their
	 * headers.
	 */
	private static String logTag = "HDSQuery";

	/**
	 * One shared zero-length array, so a new query's branchDescriptions is never null, yet check
	 * still rejects it with code 1102 until real descriptions are set.
	 */
	private static final HDSBranchDescription[] EMPTY_BRANCH_DESCRIPTIONS = new HDSBranchDescription[0];

	private JetUUniverse catalog;
	private String dataSourceName;
	private String queryName;
	private ParameterValueList parameterValues;
	private SpecialFields specialFields;
	private SecurityContext securityContext;

	private HDSBranchDescription[] branchDescriptions = EMPTY_BRANCH_DESCRIPTIONS;
	private ParallelRecordModel recordModel;
	private GroupModel groupModel;

	private FormulaQueue formulaQueue; // formulas on the records
	private JavaFormula javaFormula;
	private HDSQueryOption option;

	private IExpression securityPolicy;
	private Vector nameList;
	private InputStreamFactory inputStreamFactory;
	private boolean hasStreamFactory = false;
	private Hashtable reportFormulas;
	private int baseId;

	public HDSQuery(QueryManager manager, int id) throws DSException {
		super("HDSQuery", manager, id);
		log.externalDebug(1007, new Object[] { "HDS Query", String.valueOf(id) });
	}

	/**
	 * Freezes this query and the objects it owns; after this call the guarded setters go through
	 * checkCanBeChange, which the base class enforces.
	 */
	public void setCannotBeChange() {
		super.setCannotBeChange();
		// A null option or parameter list is replaced by the shared default object rather than
		// frozen, so readers of a frozen query get a non-null value.
		if (option == null) {
			option = HDSQueryOption.defaultOption;
		} else {
			option.setCannotBeChange();
		}

		if (parameterValues == null) {
			parameterValues = ParameterValueList.NULL_ParameterList;
		} else {
			parameterValues.setCannotBeChange();
		}

		// The null test matters because clearMemory sets the array to null; the elements may also
		// be shared with copies, so freezing them here freezes them for those copies too.
		if (branchDescriptions != null) {
			int len = branchDescriptions.length;
			for (int i = 0; i < len; i++) {
				branchDescriptions[i].setCannotBeChange();
			}
		}

	}

	/**
	 * Runs the base checks first, then tests each required field in a fixed order, so the first
	 * missing one decides the error code.
	 */
	public void check() throws DSException, JRStopEngineException {
		super.check();

		if (catalog == null) {
			throw new DSException(1097);
		}

		if (dataSourceName == null) {
			throw new DSException(1098);
		}

		if (StringTools.isEmptyStringWithTrim(queryName)) {
			throw new DSException(1099);
		}

		if (groupModel == null) {
			throw new DSException(1101);
		}

		// A query that never received descriptions still holds the empty default array, so length
		// 0 fails here with 1102.
		if (branchDescriptions == null || branchDescriptions.length < 1) {
			throw new DSException(1102);
		}

		if (recordModel == null) {
			throw new DSException(1104);
		}

		if (specialFields == null) {
			throw new DSException(1109);
		}
		// Only reached once specialFields is known to be non-null, so this nested validation
		// cannot be handed a null.
		specialFields.check();
	}

	public JetUUniverse getCatalog() throws DSException {
		super.checkClose();
		return catalog;
	}

	public void setCatalog(JetUUniverse universe) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		catalog = universe;
	}

	public String getDataSourceName() throws DSException {
		super.checkClose();
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.dataSourceName = dataSourceName;
	}

	public String getQueryName() throws DSException {
		super.checkClose();
		return queryName;
	}

	public void setQueryName(String queryName) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.queryName = queryName;
	}

	public ParameterValueList getParameterValues() throws DSException {
		super.checkClose();
		return parameterValues;
	}

	public void setParameterValues(ParameterValueList parameterValues) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.parameterValues = parameterValues;
	}

	public SpecialFields getSpecialFields() throws DSException {
		super.checkClose();
		return specialFields;
	}

	public void setSpecialFields(SpecialFields specialFields) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.specialFields = specialFields;
	}

	public SecurityContext getSecurityContext() throws DSException {
		super.checkClose();
		return securityContext;
	}

	public void setSecurityContext(SecurityContext context) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		securityContext = context;
	}

	/**
	 * Returns a clone of the array, so callers can reorder or replace entries without touching
	 * this query; the description objects themselves are not cloned.
	 */
	public HDSBranchDescription[] getBranchDescriptions() throws DSException {
		super.checkClose();
		return branchDescriptions.clone();
	}

	public void setBranchDescriptions(HDSBranchDescription[] hdsBranchDescriptions)
			throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		// A null argument is ignored, leaving the previous descriptions (or the empty default) in
		// place.
		if (hdsBranchDescriptions != null) {
			this.branchDescriptions = hdsBranchDescriptions.clone();
		}
	}

	public ParallelRecordModel getRecordModel() throws DSException {
		super.checkClose();
		return recordModel;
	}

	public void setRecordModel(ParallelRecordModel recordModel) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.recordModel = recordModel;
	}

	public GroupModel getGroupModel() throws DSException {
		super.checkClose();
		return groupModel;
	}

	public void setGroupModel(GroupModel groupModel) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.groupModel = groupModel;
	}

	public FormulaQueue getFormulaQueue() throws DSException {
		super.checkClose();
		return formulaQueue;
	}

	public void setFormulaQueue(FormulaQueue formulas) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.formulaQueue = formulas;
	}

	public HDSQueryOption getOption() throws DSException {
		super.checkClose();
		return option;
	}

	public void setOption(HDSQueryOption option) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.option = option;
		super.setCacheZip();
	}

	/**
	 * Builds a new query with the same manager and the given id; it requires this query to be open
	 * but does not copy its frozen state.
	 */
	public JQuery copy(int newId) throws DSException {
		super.checkClose();
		HDSQuery newQuery = new HDSQuery(this.manager, newId);
		newQuery.catalog = this.catalog;
		newQuery.dataSourceName = this.dataSourceName;
		newQuery.queryName = this.queryName;
		if (this.parameterValues != null) {
			newQuery.parameterValues = this.parameterValues.copy();
		}
		if (this.specialFields != null) {
			newQuery.specialFields = this.specialFields.copy();
		}

		newQuery.securityContext = this.securityContext;
		// branch descriptions and group model are shared, not copied
		newQuery.branchDescriptions = this.branchDescriptions;
		newQuery.groupModel = this.groupModel;

		// Formulas are shared by reference, like the branch descriptions and group model above.
		newQuery.formulaQueue = this.formulaQueue;
		newQuery.javaFormula = this.javaFormula;

		if (this.option != null) {
			newQuery.option = this.option.copy();
		}

		newQuery.baseId = this.baseId;

		return newQuery;
	}

	public void dump() throws DSException {
		this.checkClose();
		// Prints nothing unless the log is in ad hoc mode and debug output is enabled.
		if (!DSLog.isAdhoc())
			return;

		if (log.isDebugEnabled()) {
			log.debug("HDS Query:");
			log.indent(logTag);
			super.dump();
			log.debug("universe: " + (catalog == null ? "null" : catalog.getName()));
			log.debug("dataSourceName: " + dataSourceName);
			log.debug("queryName: " + queryName);
			// The shared NULL_ParameterList, which setCannotBeChange installs for a missing list,
			// is reported the same way as a real null.
			if (parameterValues != null && parameterValues != ParameterValueList.NULL_ParameterList) {
				parameterValues.dump();
			} else {
				log.debug("parameterValueList is null");
			}
			if (specialFields == null) {
				log.debug("specialFields is null");
			} else {
				specialFields.dump();
			}

			log.debug("SecurityContext: " + securityContext);

			log.debug("HDS branch descriptions: size = " + branchDescriptions.length);
			log.indent(logTag);
			int len = branchDescriptions.length;
			for (int i = 0; i < len; i++) {
				branchDescriptions[i].dump();
			}
			log.deIndent(logTag);
			log.debug("End HDS branch descriptions.");

			// option is only null before setCannotBeChange has run, so the default printed here is
			// what freezing would install.
			if (option == null) {
				log.debug("option is null, use default options");
				HDSQueryOption.defaultOption.dump();
			} else {
				option.dump();
			}
			log.deIndent(logTag);
			log.debug("End HDS Query.");
		}

	}

	public AQueryOption getQueryOption() throws DSException {
		super.checkClose();
		// Returns the HDS-specific option as the generic option type; getOption repeats the close
		// check.
		return this.getOption();
	}

	public IExpression getSecurityPolicy() throws DSException {
		super.checkClose();
		return securityPolicy;
	}

	public void setSecurityPolicy(IExpression securityPolicy) throws DSException {
		super.checkClose();
		super.checkCanBeChange();
		this.securityPolicy = securityPolicy;
	}

	/**
	 * Drops references to the settings; the clone-based getter and dump assume branchDescriptions
	 * is non-null, so they rely on checkClose running first.
	 */
	protected void clearMemory() {
		super.clearMemory();
		catalog = null;
		dataSourceName = null;
		queryName = null;
		parameterValues = null;

		specialFields = null;
		securityContext = null;
		branchDescriptions = null;
		recordModel = null;
		groupModel = null;
		formulaQueue = null;
		javaFormula = null;
		option = null;
		this.securityPolicy = null;
		this.nameList = null;
	}

	/**
	 * No separate group tree is released here; it is the same as close.
	 */
	public void closeWithGroupTree() throws DSException {
		this.close();
	}

	public InputStreamFactory getInputStremFactory() throws DSException {
		return this.inputStreamFactory;
	}

	public boolean hasInputStreamFactory() {
		return this.hasStreamFactory;
	}

	/**
	 * Unlike the other setters, this one skips the close and freeze checks; the flag simply
	 * records whether a non-null factory is present.
	 */
	public void setInputStreamFactory(InputStreamFactory streamFactory) throws DSException {
		if (streamFactory == null) {
			this.hasStreamFactory = false;
		} else {
			this.hasStreamFactory = true;
		}
		this.inputStreamFactory = streamFactory;
		log.debug(" *** Query : " + "HDSQuery. hasStreamFactory:" + this.hasStreamFactory + ".");
		log.debug(" *** InputStreamFactory: " + this.inputStreamFactory);
	}

	public int getBaseId() throws DSException {
		return baseId;
	}

	public void setBaseId(int id) throws DSException {
		this.baseId = id;
	}

	public void setReportFormulas(Hashtable ht) {
		reportFormulas = ht;
	}

	/**
	 * With no table set, a fresh empty Hashtable is returned each time, so entries put into it are
	 * not kept by this query.
	 */
	public Hashtable getReportFormulas() {
		if (reportFormulas != null) {
			return reportFormulas;
		} else {
			return new Hashtable();
		}
	}

}
