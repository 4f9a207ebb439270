/*
 * Holds the state of one report data set inside a report set engine. This state covers the mapped
 * names grouped by kind, the raw, general and cube queries opened for it, cached group values,
 * partial data sets, per-view formula tables, the record security container and a snapshot used to
 * decide whether fetched raw data can be reused. The constructor stores the data set and universe,
 * builds record security and seeds names from the data set definition through
 * refresh(JetUUniverse). Each refresh(ReportViewCenter) then merges in the names a report view
 * uses. Any newly added name raises needInitQuery and needRefresh for callers to read.
 * closeRawData and closeCubeData close the queries and raise the flags again, while
 * backupDataStatus and equalsForRawData compare a saved snapshot against the current definition.
 */
package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JetRptFormula;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.RSDResultSet;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class DataSetCenter {
	/**
	 * Starts at Integer.MIN_VALUE and is overwritten by the constructor argument; this class only
	 * stores and returns it.
	 */
	private int rawDataId = Integer.MIN_VALUE;
	private String dataSetName = null;

	/**
	 * Names filled by refreshMappingFields type 0, with a case-sensitive duplicate check, so
	 * "Amount" and "AMOUNT" can both be present.
	 */
	private Vector dbFieldNames;
	/**
	 * Upper-cased additional mapping names that are not formulas (source 1, list type 2), or all
	 * additional names for mapping source 4.
	 */
	private Vector otherNames;
	/**
	 * Field resource names of the query read from the universe; filled only for mapping source 1
	 * with list type 0.
	 */
	private Vector queryFieldNames;

	/**
	 * Type 1 in refreshMappingFields and getMappingNames; refresh(ReportViewCenter) also routes
	 * parameter names here.
	 */
	private Vector measureNames;
	/**
	 * Type 2 names; refresh(JetUUniverse) puts here formulas that are neither constant nor global.
	 */
	private Vector pass1FormulaNames;
	/**
	 * Type 3 names, which findFormulas resolves into formula objects for getConstantFormulas.
	 */
	private Vector constantFormulaNames;

	/**
	 * Type 4 names; like the constant list it takes part in hasData and
	 * getConstantGlobalFormulaNames, but not in getAllMappingName.
	 */
	private Vector globalFormulaNames;

	private JetRptDataSet dataSet;

	/**
	 * All four flags start true so the first use of a new center initializes its queries. Only
	 * refreshMappingFields, refreshCubeModel, closeRawData and closeCubeData raise them here;
	 * lowering them is left to callers through the setters.
	 */
	private boolean needRefresh = true;
	private boolean needInitQuery = true;
	private boolean needRefreshCube = true;
	private boolean needInitCubeQuery = true;
	private IExpression filter = null;

	private JetUUniverse universe;

	private boolean hasUsed = false;

	private JRecordSecurityContainer secContainer;
	private DataSetInfo dataSetInfo;
	private SpecialFields specialFields;
	private JRawDataQuery rawDataQuery;

	private int generalRawDataId = Integer.MIN_VALUE;
	private boolean needRefreshGeneralQuery = true;
	private JRawDataQuery generalRawDataQuery;

	/**
	 * Group name to GroupValueContainer for data set level group queries, created lazily by
	 * setDataSetGroupQuery.
	 */
	private HashMap dataSetValueMap;
	/**
	 * Raised again by closeRawData so group values are known to be stale after the raw data is
	 * closed.
	 */
	private boolean newDataSetValues = true;

	private HashMap componentValueMap;
	private boolean newComponentValues = true;

	private CubeModel cubeModel = null;
	private JCubeQuery cubeQuery = null;
	/**
	 * -1 until a caller stores an id; this class does not use the value itself.
	 */
	private int cubeQueryId = -1;

	private DataSetListener rawDataListener;
	private DataSetListener generalRawDataListener;

	/**
	 * Snapshot made by backupDataStatus; while null, hasBackupedDataStatus and equalsForRawData
	 * both return false.
	 */
	private DataSetStatus dataSetStatus = null;

	private HashMap partialDataSets; // key: PartialData, the data class for
										// each partial data set.
										// value: PartialDataSet, each partial
										// data set.

	private DataBlock dataBlock;

	/**
	 * Private copy of display names made by cacheDisplayNameValues; null means nothing cached.
	 */
	private HashMap cachedDisplayNames = null;

	// per report view caches, keyed by KeyReportView
	private Hashtable cfFormulaCache;
	/**
	 * Both per-view caches are created on the first refresh(ReportViewCenter); each value is the
	 * Hashtable of formulas that view returned for this data set.
	 */
	private Hashtable flyFormulaCache;

	private boolean applyBrowseFilter = false;

	/**
	 * dataSet and universe must be assigned before refreshRecSecurity and refresh(universe),
	 * because both read those fields. The rptSetCenter argument is used only here and is not kept.
	 */
	public DataSetCenter(String dataSetName, int rawDataId, ReportSetCenter rptSetCenter) {
		JRptSetEngine rptSetEngine = rptSetCenter.getRptSetEngine();

		this.dataSetName = dataSetName;
		this.rawDataId = rawDataId;

		dataSet = rptSetEngine.getReportSet().getDataSet(dataSetName);
		universe = rptSetEngine.getUniverse();

		dataSetInfo = rptSetCenter.getDataSetInfo(dataSetName);

		// Record security is skipped entirely when the engine runs as rsd or bursting rsd.
		refreshRecSecurity(rptSetEngine.getUserName(), JRptSetEngine.getSecurityData(),
				rptSetEngine.getSecurityContext(), rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd());

		refresh(universe);
	}

	public int getRawDataId() {
		return rawDataId;
	}

	public void setRawDataId(int rawDataId) {
		this.rawDataId = rawDataId;
	}

	public int getCubeQueryId() {
		return cubeQueryId;
	}

	public void setCubeQueryId(int cubeQueryId) {
		this.cubeQueryId = cubeQueryId;
	}

	public void setRawDataQuery(JRawDataQuery queryData) {
		rawDataQuery = queryData;
	}

	public JRawDataQuery getRawDataQuery() {
		return rawDataQuery;
	}

	public void setCubeQuery(JCubeQuery queryData) {
		cubeQuery = queryData;
	}

	public JCubeQuery getCubeQuery() {
		return cubeQuery;
	}

	public CubeModel getCubeModel() {
		return cubeModel;
	}

	public boolean needRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.setNeedRefresh()..., set: " + needRefresh);
		}

		this.needRefresh = needRefresh;
	}

	public boolean needRefreshCube() {
		return needRefreshCube;
	}

	public void setNeedRefreshCube(boolean needRefreshCube) {
		this.needRefreshCube = needRefreshCube;
	}

	public boolean needInitCubeQuery() {
		return needInitCubeQuery;
	}

	public void setNeedInitCubeQuery(boolean needInitCubeQuery) {
		this.needInitCubeQuery = needInitCubeQuery;
	}

	public int getGeneralRawDataId() {
		return generalRawDataId;
	}

	public void setGeneralRawDataId(int tmpId) {
		generalRawDataId = tmpId;
	}

	public void setGeneralRawDataQuery(JRawDataQuery queryData) {
		generalRawDataQuery = queryData;
	}

	public JRawDataQuery getGeneralRawDataQuery() {
		return generalRawDataQuery;
	}

	public void setNeedRefreshGeneralQuery(boolean needRefreshGeneralQuery) {
		this.needRefreshGeneralQuery = needRefreshGeneralQuery;
	}

	public boolean needRefreshGeneralQuery() {
		return needRefreshGeneralQuery;
	}

	public boolean needInitQuery() {
		return needInitQuery;
	}

	public void setNeedInitQuery(boolean needInitQuery) {
		this.needInitQuery = needInitQuery;
	}

	public IExpression getFilter() {
		return filter;
	}

	public JetRptDataSet getDataSet() {
		return dataSet;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public JRecordSecurityContainer getSecContainer() {
		return secContainer;
	}

	public void setRsdResultSet(RSDResultSet res) {
		dataSetInfo.setRsdResultSet(res);
	}

	public RSDResultSet getRsdResultSet() {
		return dataSetInfo.getRsdResultSet();
	}

	public void setBindInfo(String[][] bindInfo) {
		dataSetInfo.setBindInfo(bindInfo);
	}

	public String[][] getBindInfo() {
		return dataSetInfo.getBindInfo();
	}

	public void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	/**
	 * Merges every view's table into one new Hashtable; when two views define the same key, the
	 * one met later in Hashtable iteration order wins, and that order is not specified.
	 * cfFormulaCache exists only after refresh(ReportViewCenter) has run once.
	 */
	public Hashtable getCFFormulas() {
		Hashtable cfs = new Hashtable();

		Collection values = cfFormulaCache.values();
		Iterator it = values.iterator();

		while (it.hasNext()) {
			Hashtable hs = (Hashtable) it.next();
			cfs.putAll(hs);
		}

		return cfs;
	}

	/**
	 * Same merge as getCFFormulas, over the fly formula tables, with the same need for
	 * refresh(ReportViewCenter) to have run first.
	 */
	public Hashtable getFlyFormulas() {
		Hashtable flyFormulas = new Hashtable();

		Collection values = flyFormulaCache.values();
		Iterator it = values.iterator();

		while (it.hasNext()) {
			Hashtable hs = (Hashtable) it.next();
			flyFormulas.putAll(hs);
		}

		return flyFormulas;
	}

	/**
	 * The first registration for a key wins: a later call with an equal PartialData keeps the
	 * existing PartialDataSet and ignores the new universe. Key matching relies on PartialData's
	 * equals and hashCode.
	 */
	public void putPartialData(PartialData pd, JetUUniverse universe) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.putPartialData()..., pd: " + pd + " unv: " + universe);
			JRLog.trace(6, "dataSetName: " + dataSetName);
		}

		if (partialDataSets == null) {
			partialDataSets = new HashMap();
		}

		if (!partialDataSets.containsKey(pd)) {
			PartialDataSet pds = new PartialDataSet(pd, universe);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "put PartialDataSet: " + pds);
			}

			partialDataSets.put(pd, pds);
		}

		Tools.logTrace(6, "End of DataSetCenter.putPartialData().");
	}

	/**
	 * Returns null both when no partial data was ever registered and when this key is absent.
	 */
	public PartialDataSet getPartialDataSet(PartialData pd) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.getPartialDataSet()..., pd: " + pd);
			JRLog.trace(6, "dataSetName: " + dataSetName);
		}

		PartialDataSet ret = null;

		if (partialDataSets != null) {
			ret = (PartialDataSet) partialDataSets.get(pd);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataSetCenter.getPartialDataSet(), return: " + ret);
		}

		return ret;
	}

	/**
	 * Upper-cases each value before checking, so input ["Amount", "AMOUNT"] adds "AMOUNT" once;
	 * every element must be a String.
	 */
	private void addUpperCaseNames(List list, List values) {
		if (values == null) {
			return;
		}

		for (int i = 0; i < values.size(); i++) {
			String value = (String) values.get(i);
			value = value.toUpperCase();

			if (!list.contains(value)) {
				list.add(value);
			}
		}
	}

	/**
	 * Null is ignored; otherwise the value is added upper-cased unless already present.
	 */
	private void addUpperCaseName(List list, String value) {
		if (value == null) {
			return;
		}

		value = value.toUpperCase();

		if (!list.contains(value)) {
			list.add(value);
		}
	}

	/**
	 * Seeds names from the data set definition alone, with no report view involved. Only mapping
	 * source 1 with list type 0 or 2, and source 4, change anything; other sources leave every
	 * list as it was. Apart from queryFieldNames and the source 4 otherNames, existing lists are
	 * added to and never cleared.
	 */
	public void refresh(JetUUniverse universe) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.refresh()..., unv: " + universe);
		}

		int type = dataSet.getMappingListSrc();

		switch (type) {
		case 1: {
			switch (dataSet.getMappingListType()) {
			case 0: {
				// get query field names
				JetRptQueryDataSet queryDataSet = (JetRptQueryDataSet) dataSet;
				// This branch casts the data set to JetRptQueryDataSet, so any other class here
				// throws ClassCastException. queryFieldNames is replaced by the universe's list
				// rather than merged.
				queryFieldNames = UniverseTools.getFieldResourceNames(universe, queryDataSet.getDsName(), queryDataSet
						.getQueryName());

				if (JRLog.isTrace(6)) {
					String str = Tools.toString(queryFieldNames);
					JRLog.trace(6, "all field names: " + str);
				}
				break;
			}
			case 2: {
				Vector additionalNames = dataSet.getAdditionMappingNames();

				if (additionalNames != null) {
					for (int i = 0; i < additionalNames.size(); i++) {
						String name = (String) additionalNames.elementAt(i);
						JetUResourceEntity res = (JetUResourceEntity) dataSet.getResourceByName(name);

						// A name that does not resolve, giving null, fails instanceof and goes to
						// otherNames like any non-formula resource.
						if (res instanceof JetUFormula) {
							JetUFormula formula = (JetUFormula) res;
							JetRptFormula tmpF = formula.getRptFormula();
							// Constant is tested before global, so a formula that reports both
							// lands only in constantFormulaNames.
							if (tmpF.isConstant()) {
								if (constantFormulaNames == null) {
									constantFormulaNames = new Vector();
								}

								addUpperCaseName(constantFormulaNames, name);
							} else {
								if (tmpF.isGlobal()) {
									if (globalFormulaNames == null) {
										globalFormulaNames = new Vector();
									}

									addUpperCaseName(globalFormulaNames, name);
								} else {
									if (pass1FormulaNames == null) {
										pass1FormulaNames = new Vector();
									}

									addUpperCaseName(pass1FormulaNames, name);
								}
							}
						} else {
							if (otherNames == null) {
								otherNames = new Vector();
							}

							addUpperCaseName(otherNames, name);
						}
					}
				}
				break;
			}
			default: {
				break;
			}
			}

			break;
		}
		case 4: {
			// Recreated on each call, so for source 4 otherNames holds only the current additional
			// mapping names.
			otherNames = new Vector();

			Vector names = dataSet.getAdditionMappingNames();

			if (names != null) {
				if (otherNames == null) {
					otherNames = new Vector();
				}

				addUpperCaseNames(otherNames, names);
			}

			break;
		}
		default: {
			break;
		}
		}

		Tools.logTrace(6, "End of DataSetCenter.refresh().");
	}

	/**
	 * Merges into the name lists the fields that one report view maps from this data set: its
	 * typed mapping fields, the cube dimensions and, for bursting reports, the recipient key
	 * columns. It ends by storing the view's CF and fly formula tables under the view's key.
	 */
	public void refresh(ReportViewCenter viewCenter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.refresh()..., viewCenter: " + viewCenter);
			JRLog.trace(6, "rptName: " + viewCenter.getRptCenter().getRptName() + " viewName: "
					+ viewCenter.getViewName());
			JRLog.trace(6, "dataSetName: " + dataSetName);
		}

		long time = System.currentTimeMillis();
		int type = dataSet.getMappingListType();

		// Source 3 with list type 0 is handled like type 1, so db field names (type 0) are also
		// pulled from the view. This matches the exception in refreshMappingFields, which skips
		// type 0 for list type 0 unless the source is 3.
		if ((dataSet.getMappingListSrc() == 3) && (type == 0)) {
			type = 1;
		}

		// List type 0 gives {1, 2, 3, 4}; types 1 to 3 give {0, 1, 2, 3, 4}; any other type gives
		// none, yet the cube and bursting steps below still run.
		int[] types = null;

		switch (type) {
		case 0: {
			types = new int[] { 1, 2, 3, 4 };

			break;
		}
		case 1:
		case 2:
		case 3: {
			types = new int[] { 0, 1, 2, 3, 4 };

			break;
		}
		default: {
			types = new int[] {};

			break;
		}
		}

		for (int i = 0; i < types.length; i++) {
			Vector names = viewCenter.getDataSetMappingFields(types[i], dataSetName);
			refreshMappingFields(types[i], names);
		}

		// The cube model is brought up to date before its dimensions are read below, so dimensions
		// added by this view are included.
		refreshCubeModel(viewCenter);

		// add parameter, formula and db field names for bursting data set
		Vector dbFields = new Vector();
		Vector parameters = new Vector();
		Vector formulas = new Vector();

		// Each dimension mapping name not already in dbFieldNames, pass1FormulaNames or
		// measureNames is sorted by the resource it resolves to: parameter, formula, or otherwise
		// db field. An unresolved name counts as a db field, and these names are not upper-cased.
		if (cubeModel != null) // add cube model names
		{
			RptDimension[] dimensions = cubeModel.getDimensions();
			int len = dimensions == null ? 0 : dimensions.length;

			for (int i = 0; i < len; i++) {
				String name = dimensions[i].getmappingName();

				if (!containsName(name)) {
					JetUResourceEntity ent = ObjectLogicFactory.getDataSetLogic().getResourceByName(dataSet, name);

					if (ent instanceof JetUParameter) {
						parameters.add(name);
					} else {
						if (ent instanceof JetUFormula) {
							formulas.add(name);
						} else {
							dbFields.add(name);
						}
					}
				}
			}
		}

		ReportLogic rptLogic = ObjectLogicFactory.getReportLogic();

		// Only schemas whose bursting data set names include this data set count. Each key column
		// is resolved in the universe under this data set's data source; unresolved columns are
		// skipped, and resolved ones are upper-cased and added once per vector.
		if (rptLogic.isBurstingReport(viewCenter.getOriReportView())) {
			JetUUniverse universe = viewCenter.getReportViewEngine().getRptSetEngine().getUniverse();
			BurstingSchema[] schemas = rptLogic.getBurstingSchemas(viewCenter.getOriReportView());

			for (int i = 0; (schemas != null) && (i < schemas.length); i++) {
				BurstingSchema schema = schemas[i];

				if (Tools.contains(schema.getBurstingDataSetNames(), dataSetName)) {
					RecipientMappingIdentifier[] ids = schema.getBurstingRecipientSchema()
							.getRecipientMappingIdentifiers();

					if (ids != null) {
						for (int j = 0; j < ids.length; j++) {
							RecipientMappingIdentifier id = ids[j];

							Vector vector = null;
							String name = id.getBurstingKeyColumn();
							JetUResourceEntity ent = universe.getMaterialByName(dataSet.getDataSourceName(), name);

							if (ent != null) {
								if (ent instanceof JetUParameter) {
									vector = parameters;
								} else {
									if (ent instanceof JetUFormula) {
										vector = formulas;
									} else {
										vector = dbFields;
									}
								}

								name = name.toUpperCase();

								if (!vector.contains(name)) {
									vector.addElement(name);
								}
							}
						}
					}
				}
			}
		}

		// Parameters go to type 1 (measureNames), formulas to type 2 and db fields to type 0. The
		// db step can still be skipped by the list-type rule in refreshMappingFields.
		refreshMappingFields(1, parameters);
		refreshMappingFields(2, formulas);
		refreshMappingFields(0, dbFields);

		if (cfFormulaCache == null) {
			cfFormulaCache = new Hashtable();
		}

		Hashtable cfFormulas = viewCenter.getCFFormulas(dataSetName);
		// The key is built from report name and view name, so each view owns one slot. An empty or
		// null table removes whatever an earlier refresh left for that view.
		KeyReportView key = new KeyReportView(viewCenter.getRptCenter().getRptName(), viewCenter.getViewName());

		if (cfFormulas == null || cfFormulas.isEmpty()) {
			cfFormulaCache.remove(key);
		} else {
			cfFormulaCache.put(key, cfFormulas);
		}

		if (flyFormulaCache == null) {
			flyFormulaCache = new Hashtable();
		}

		Hashtable flyFormulas = viewCenter.getFlyFormulas(dataSetName);

		if (flyFormulas == null || flyFormulas.isEmpty()) {
			flyFormulaCache.remove(key);
		} else {
			flyFormulaCache.put(key, flyFormulas);
		}

		Tools.logTrace(6, "End of DataSetCenter.refresh().");
	}

	/**
	 * Exact, case-sensitive lookup in three lists only; query, other, constant and global names
	 * are not consulted.
	 */
	private boolean containsName(String name) {
		if (dbFieldNames != null) {
			if (dbFieldNames.contains(name)) {
				return true;
			}
		}

		if (pass1FormulaNames != null) {
			if (pass1FormulaNames.contains(name)) {
				return true;
			}
		}

		if (measureNames != null) {
			if (measureNames.contains(name)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Does nothing, including not creating a model, when the view has no cube info for this data
	 * set. Otherwise MDimensionDesc entries become measures and every other entry is cast to
	 * DimensionDesc and added as a dimension. The two cube flags are raised only if some add
	 * reported a change; they are never lowered here.
	 */
	public void refreshCubeModel(ReportViewCenter viewCenter) {
		List cubeViewInfo = viewCenter.getDataSetCubeViewInfo(dataSetName);

		if ((cubeViewInfo == null) || cubeViewInfo.isEmpty()) {
			return;
		}

		if (cubeModel == null) {
			cubeModel = new CubeModel();
		}

		boolean changed = false;

		for (int i = 0; i < cubeViewInfo.size(); i++) {
			Object object = cubeViewInfo.get(i);

			boolean added = false;

			if (object instanceof MDimensionDesc) {
				MDimensionDesc des = (MDimensionDesc) object;
				added = cubeModel.addMeasure(des.getMdimensionName(), des.getBasedFieldName(), des.getFunctionType());
			} else {
				DimensionDesc des = (DimensionDesc) object;
				added = cubeModel.addDimension(des.getDimensionName(), des.getBasedFieldName());
			}

			changed = (changed || added);
		}

		if (changed) {
			setNeedInitCubeQuery(true);
			setNeedRefreshCube(true);
		}
	}

	/**
	 * Type selects the target list (0 db fields, 1 measures, 2 pass1, 3 constant, 4 global),
	 * created on demand. Null names are ignored and unknown types are logged. Names are only ever
	 * appended: with dbFieldNames ["A"] and names ["A", "a"], "a" is added and both needInitQuery
	 * and needRefresh are raised.
	 */
	public void refreshMappingFields(int type, Vector names) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.refreshMappingFields()..., type = " + type);
		}

		if (names == null) {
			return;
		}

		Vector selNames = null;

		switch (type) {
		case 0: {
			// With list type 0 and any source other than 3, db fields are not tracked by name, so
			// the call returns before touching dbFieldNames or the flags.
			if (dataSet.getMappingListType() == 0
					&& dataSet.getMappingListSrc() != 3)
			{
				Tools.logTrace(6, "not refresh db field because the type is all.");
				return;
			}

			if (dbFieldNames == null) {
				dbFieldNames = new Vector();
			}

			selNames = dbFieldNames;
			break;
		}
		case 1: {
			if (measureNames == null) {
				measureNames = new Vector();
			}

			selNames = measureNames;
			break;
		}
		case 2: {
			if (pass1FormulaNames == null) {
				pass1FormulaNames = new Vector();
			}

			selNames = pass1FormulaNames;
			break;
		}
		case 3: {
			if (constantFormulaNames == null) {
				constantFormulaNames = new Vector();
			}

			selNames = constantFormulaNames;
			break;
		}
		case 4: {
			if (globalFormulaNames == null) {
				globalFormulaNames = new Vector();
			}

			selNames = globalFormulaNames;
			break;
		}
		default: {
			JRLog.error(3, "Invalid type: " + type);
			return;
		}
		}

		int index = 0;

		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);

			// case-sensitive check
			if (!selNames.contains(name)) {
				// needRefresh goes through its setter, which traces the change, while
				// needInitQuery is assigned directly.
				needInitQuery = true;
				setNeedRefresh(true);

				selNames.addElement(name);
			}
		}
	}

	/**
	 * Union of the lists chosen by mapping source and list type, in fixed order with duplicates
	 * dropped. Global formula names are never included. For source 1 with a list type outside 0 to
	 * 2, no list is chosen and the result is an empty array.
	 */
	public String[] getAllMappingName() {
		Vector result = new Vector();
		Vector[] names = null;
		int type = dataSet.getMappingListType();

		if (dataSet.getMappingListSrc() == 1) {
			switch (type) {
			case 0: {
				names = new Vector[] { queryFieldNames, measureNames, pass1FormulaNames, constantFormulaNames };
				break;
			}
			case 1: {
				names = new Vector[] { dbFieldNames, measureNames, pass1FormulaNames, constantFormulaNames };
				break;
			}
			case 2: {
				names = new Vector[] { dbFieldNames, otherNames, measureNames, pass1FormulaNames, constantFormulaNames };
				break;
			}
			}
		} else {
			names = new Vector[] { dbFieldNames, measureNames, pass1FormulaNames, constantFormulaNames };
		}

		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null) {
					for (int j = 0; j < names[i].size(); j++) {
						Object obj = names[i].elementAt(j);

						if (!result.contains(obj)) {
							result.addElement(obj);
						}
					}
				}
			}
		}

		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Same as the boolean overload with partial data set names included.
	 */
	public String[] getDbFieldFormulaMappingNames() {
		return getDbFieldFormulaMappingNames(true);
	}

	/**
	 * Type 0 depends on mapping source and list type; types 1 to 4 map to single lists. Lists are
	 * joined with addAll, without dropping duplicates, and null lists are skipped, giving an empty
	 * array. Null is returned for an unknown type or for source 1 with an unhandled list type.
	 */
	public String[] getMappingNames(int type) {
		Vector result = new Vector();
		Vector[] names = null;

		switch (type) {
		case 0: {
			if (dataSet.getMappingListSrc() == 1) {
				switch (dataSet.getMappingListType()) {
				case 0: {
					names = new Vector[] { queryFieldNames };
					break;
				}
				case 1: {
					names = new Vector[] { dbFieldNames };
				}
					break;
				case 2: {
					names = new Vector[] { this.dbFieldNames, otherNames };
				}
					break;
				default:
					return null;
				}
			} else {
				names = new Vector[] { this.dbFieldNames };
			}

			break;
		}
		case 1: {
			names = new Vector[] { measureNames };
			break;
		}
		case 2: {
			names = new Vector[] { pass1FormulaNames };
			break;
		}
		case 3: {
			names = new Vector[] { constantFormulaNames };
			break;
		}
		case 4:
			names = new Vector[] { globalFormulaNames };
			break;
		default:
			return null;
		}

		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null) {
					result.addAll(names[i]);
				}
			}
		}

		return (String[]) result.toArray(new String[0]);
	}

	public JetRptFormula[] getConstantFormulas(JetUUniverse universe, Hashtable hs) {
		return findFormulas(constantFormulaNames, universe, hs);
	}

	private JetRptFormula[] findGlobalFormulas(JetUUniverse universe, Hashtable hs) {
		return findFormulas(globalFormulaNames, universe, hs);
	}

	/**
	 * Returns null when names is null or empty; otherwise the array has the same length and order
	 * as names. Each name is first matched case-insensitively against the universe formulas of
	 * this data source, then looked up upper-cased in hs. Example: names ["TOTAL", "X"], the
	 * universe holds Total, hs lacks X, result is [Total formula, null].
	 */
	private JetRptFormula[] findFormulas(Vector names, JetUUniverse universe, Hashtable hs) {
		if ((names == null) || names.isEmpty()) {
			return null;
		}

		Vector dbFormulas = universe.getFormulasInDatabase(dataSet.getDataSourceName());
		JetRptFormula[] formulas = new JetRptFormula[names.size()];

		for (int j = 0; j < names.size(); j++) {
			String name = (String) names.elementAt(j);

			for (int i = 0; i < dbFormulas.size(); i++) {
				JetUFormula formula = (JetUFormula) dbFormulas.elementAt(i);

				if (name.equalsIgnoreCase(formula.getResourceNameInUpperCase())) {
					formulas[j] = formula.createJetRptFormula();
					break;
				}
			}

			if (formulas[j] == null) {
				JetUFormula formula = (JetUFormula) hs.get(name.toUpperCase());

				if (formula != null) {
					formulas[j] = formula.createJetRptFormula();
				}
			}
		}

		return formulas;
	}

	/**
	 * Constants come first, then globals; null slots from findFormulas are carried over, and the
	 * result is null when both parts are empty.
	 */
	public JetRptFormula[] getConstantGlobalFormulas(JetUUniverse universe, Hashtable hs) {
		JetRptFormula[] constantFormulas = getConstantFormulas(universe, hs);
		JetRptFormula[] globalFormulas = findGlobalFormulas(universe, hs);
		int length1 = constantFormulas == null ? 0 : constantFormulas.length;
		int length2 = globalFormulas == null ? 0 : globalFormulas.length;
		int totalLength = length1 + length2;

		if (totalLength == 0) {
			return null;
		}

		JetRptFormula[] formulas = new JetRptFormula[totalLength];
		int cursor = 0;

		for (int i = 0; i < length1; i++) {
			formulas[cursor] = constantFormulas[i];
			cursor++;
		}

		for (int i = 0; i < length2; i++) {
			formulas[cursor] = globalFormulas[i];
			cursor++;
		}

		return formulas;
	}

	/**
	 * @return Returns the hasUsed.
	 */
	public boolean hasUsed() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.hasUsed()..., dataSetCenter: " + this + " hasUsed: " + hasUsed);
		}

		return hasUsed;
	}

	/**
	 * @param hasUsed
	 *            The hasUsed to set.
	 */
	public void setHasUsed(boolean hasUsed) {
		this.hasUsed = hasUsed;
	}

	/**
	 * True as soon as any list chosen for the current source and list type has an element. Unlike
	 * getAllMappingName, global formula names count here.
	 */
	public boolean hasData() {
		Vector[] names = null;
		int type = dataSet.getMappingListType();

		if (dataSet.getMappingListSrc() == 1) {
			switch (type) {
			case 0: {
				names = new Vector[] { queryFieldNames, measureNames, pass1FormulaNames, constantFormulaNames,
						globalFormulaNames };

				break;
			}
			case 1: {
				names = new Vector[] { dbFieldNames, measureNames, pass1FormulaNames, constantFormulaNames,
						globalFormulaNames };

				break;
			}
			case 2: {
				names = new Vector[] { dbFieldNames, otherNames, measureNames, pass1FormulaNames,
						constantFormulaNames, globalFormulaNames };

				break;
			}
			}
		} else {
			names = new Vector[] { dbFieldNames, measureNames, pass1FormulaNames, constantFormulaNames,
					globalFormulaNames };
		}

		for (int i = 0; i < names.length; i++) {
			if (names[i] != null && names[i].size() > 0) {
				return true;
			}
		}

		return false;
	}

	public boolean hasDbFieldOrPass1Formula() {
		String[] names = getDbFieldPass1FormulaNames();

		return (names != null) && (names.length > 0);
	}

	/**
	 * Lists are concatenated without dropping duplicates, so a name in both dbFieldNames and
	 * otherNames appears twice.
	 */
	public String[] getDbFieldPass1FormulaNames() {
		Tools.logTrace(6, "DataSetCenter.getDbFieldPass1FormulaNames()...");

		Vector[] selNames = null;
		int type = dataSet.getMappingListType();

		if (dataSet.getMappingListSrc() == 1) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "data set mapping list src: data_query.");
				JRLog.trace(6, "data set mapping list type: 0");
			}

			switch (type) {
			case 0: {
				selNames = new Vector[] { queryFieldNames, pass1FormulaNames };
				break;
			}
			case 1: {
				selNames = new Vector[] { dbFieldNames, pass1FormulaNames };
				break;
			}
			case 2: {
				selNames = new Vector[] { this.dbFieldNames, otherNames, pass1FormulaNames };
				break;
			}
			}
		} else {
			Tools.logTrace(6, "data set mapping list src: others.");

			selNames = new Vector[] { this.dbFieldNames, pass1FormulaNames };
		}

		Vector result = new Vector();

		if (selNames != null) {
			for (int i = 0; i < selNames.length; i++) {
				if (selNames[i] != null) {
					result.addAll(selNames[i]);
				}
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataSetCenter.getDbFieldPass1FormulaNames(), return: " + result);
		}

		return (String[]) result.toArray(new String[result.size()]);
	}

	public boolean hasConstantFormula() {
		return (constantFormulaNames != null) && (!constantFormulaNames.isEmpty());
	}

	private boolean hasGlobalFormulas() {
		return (globalFormulaNames != null) && (!globalFormulaNames.isEmpty());
	}

	public boolean hasConstantGlobalFormula() {
		return hasConstantFormula() || hasGlobalFormulas();
	}

	/**
	 * Constant names precede global names. Null, not an empty array, is returned when both are
	 * empty, so callers must check before use.
	 */
	public String[] getConstantGlobalFormulaNames() {
		Tools.logTrace(6, "DataSetCenter.getConstantGlobalFormulaNames()...");

		String[] names1 = (constantFormulaNames == null) ? new String[] {} : (String[]) constantFormulaNames
				.toArray(new String[constantFormulaNames.size()]);

		String[] names2 = (globalFormulaNames == null) ? new String[] {} : (String[]) globalFormulaNames
				.toArray(new String[globalFormulaNames.size()]);

		int length1 = names1.length;
		int length2 = names2.length;
		int totalLength = length1 + length2;

		if (totalLength == 0) {
			return null;
		}

		String[] all = new String[totalLength];
		int cursor = 0;

		for (int i = 0; i < length1; i++) {
			all[cursor] = names1[i];
			cursor++;
		}

		for (int i = 0; i < length2; i++) {
			all[cursor] = names2[i];
			cursor++;
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DataSetCenter.getConstantGlobalFormulaNames(), return: "
					+ Tools.toString(all));
		}

		return all;
	}

	// group query related
	public void setDataSetGroupQuery(String groupName, JGroupQuery dsQuery) {
		// Replacing an existing group name drops the previous container together with its cached
		// values and tree.
		if (dataSetValueMap == null) {
			dataSetValueMap = new HashMap();
		}

		GroupValueContainer gc = new GroupValueContainer(dsQuery);
		dataSetValueMap.put(groupName, gc);
	}

	/**
	 * Null when no map exists, when the group has no container, or when values were not stored
	 * yet.
	 */
	public List getDataSetValues(String groupName) {
		if (dataSetValueMap == null) {
			return null;
		}

		GroupValueContainer gc = (GroupValueContainer) dataSetValueMap.get(groupName);

		if (gc == null) {
			return null;
		}

		return gc.getValues();
	}

	public void setDataSetValues(String groupName, List list) {
		// setDataSetGroupQuery must have been called for this group name first, since the map and
		// the container are used without checks.
		GroupValueContainer gc = (GroupValueContainer) dataSetValueMap.get(groupName);
		gc.setValues(list);
	}

	public Group getDataSetValueTree(String groupName) {
		if (dataSetValueMap == null) {
			return null;
		}

		GroupValueContainer gc = (GroupValueContainer) dataSetValueMap.get(groupName);

		if (gc == null) {
			return null;
		}

		return gc.getGroup();
	}

	public void setDataSetValueTree(String groupName, Group group) {
		// Same precondition as setDataSetValues: the container must already exist.
		GroupValueContainer gc = (GroupValueContainer) dataSetValueMap.get(groupName);
		gc.setGroup(group);
	}

	public void setComponentGroupQuery(String groupName, JGroupQuery cpQuery) {
		// Component containers live in their own map, so one group name can hold both a data set
		// query and a component query.
		if (componentValueMap == null) {
			componentValueMap = new HashMap();
		}

		GroupValueContainer gc = new GroupValueContainer(cpQuery);
		componentValueMap.put(groupName, gc);
	}

	public List getComponentValues(String groupName) {
		if (componentValueMap == null) {
			return null;
		}

		GroupValueContainer gc = (GroupValueContainer) componentValueMap.get(groupName);

		if (gc == null) {
			return null;
		}

		return gc.getValues();
	}

	public void setComponentValues(String groupName, List list) {
		// setComponentGroupQuery must have run for this group name, as with the data set variant.
		GroupValueContainer gc = (GroupValueContainer) componentValueMap.get(groupName);
		gc.setValues(list);
	}

	public Group getComponentValueTree(String groupName) {
		if (componentValueMap == null) {
			return null;
		}

		GroupValueContainer gc = (GroupValueContainer) componentValueMap.get(groupName);

		if (gc == null) {
			return null;
		}

		return gc.getGroup();
	}

	public void setComponentValueTree(String groupName, Group group) {
		GroupValueContainer gc = (GroupValueContainer) componentValueMap.get(groupName);
		gc.setGroup(group);
	}

	public boolean isNewDataSetValues() {
		return newDataSetValues;
	}

	public void setNewDataSetValues(boolean newDataSetValues) {
		this.newDataSetValues = newDataSetValues;
	}

	public boolean isNewComponentValues() {
		return newComponentValues;
	}

	public void setNewComponentValues(boolean newComponentValues) {
		this.newComponentValues = newComponentValues;
	}

	/**
	 * Marks both group value caches stale, closes every group query and the cube query, then
	 * closes the raw and general queries and raises the flags. The next use then starts from
	 * freshly initialized queries.
	 */
	public void closeRawData() {
		Tools.logTrace(6, "DataSetCenter.closeRawData()...");

		newDataSetValues = true;
		newComponentValues = true;

		clearAllColumnValues();
		closeCubeData();

		if (rawDataQuery != null) {
			if (JRLog.isTrace(6)) {
				// getQueryId is called only to build the trace text; its DSException is dropped so
				// tracing cannot stop the close.
				try {
					JRLog.trace(6, "close raw data query, id: " + rawDataQuery.getQueryId());
				} catch (DSException e) {
				}
			}

			closeQuery(rawDataQuery);
			rawDataQuery = null;
		}

		if (generalRawDataQuery != null) {
			if (JRLog.isTrace(6)) {
				try {
					JRLog.trace(6, "close generate raw data query, id: "
							+ generalRawDataQuery.getQueryId());
				} catch (DSException e) {
				}
			}

			closeQuery(generalRawDataQuery);
			generalRawDataQuery = null;
		}

		needInitQuery = true;
		setNeedRefresh(true);
		needRefreshGeneralQuery = true;

		Tools.logTrace(6, "End of DataSetCenter.closeRawData().");
	}

	public void closeCubeData() {
		Tools.logTrace(6, "DataSetCenter.closeCubeData()...");

		if (cubeQuery != null) {
			if (JRLog.isTrace(6)) {
				try {
					JRLog.trace(6, "close cube query, id: " + cubeQuery.getQueryId());
				} catch (DSException e) {
				}
			}

			closeQuery(cubeQuery);
			cubeQuery = null;
		}

		setNeedInitCubeQuery(true);
		setNeedRefreshCube(true);

		Tools.logTrace(6, "End of DataSetCenter.closeCubeData().");
	}

	/**
	 * A failing close is logged rather than thrown, so the remaining queries in closeRawData are
	 * still closed.
	 */
	private void closeQuery(JQuery query) {
		try {
			query.close();
		} catch (DSException e) {
			JRLog.error(3, e);
		}
	}

	/**
	 * Each container's group query is closed, with errors logged per container, before the map is
	 * emptied. The maps themselves stay allocated for later group queries.
	 */
	public void clearAllColumnValues() {
		HashMap[] maps = new HashMap[] { dataSetValueMap, componentValueMap };

		for (int i = 0; i < maps.length; i++) {
			if (maps[i] != null && !maps[i].isEmpty()) {
				Iterator iterator = maps[i].values().iterator();

				while (iterator.hasNext()) {
					GroupValueContainer gc = (GroupValueContainer) iterator.next();

					try {
						gc.getQuery().close();
					} catch (DSException e) {
						JRLog.error(3, e);
					}
				}

				maps[i].clear();
			}
		}
	}

	/**
	 * Releases names, definition objects and caches, then closes all queries through closeRawData.
	 * No method that reads dataSet or dataSetInfo can be used afterward. globalFormulaNames and
	 * cubeModel are left as they are; clear() drops those.
	 */
	public void clearMem() {
		if (dbFieldNames != null) {
			dbFieldNames.clear();
			dbFieldNames = null;
		}

		if (otherNames != null) {
			otherNames.clear();
			otherNames = null;
		}

		if (queryFieldNames != null) {
			queryFieldNames.clear();
			queryFieldNames = null;
		}

		if (measureNames != null) {
			measureNames.clear();
			measureNames = null;
		}

		if (pass1FormulaNames != null) {
			pass1FormulaNames.clear();
			pass1FormulaNames = null;
		}

		if (constantFormulaNames != null) {
			constantFormulaNames.clear();
			constantFormulaNames = null;
		}

		// dataSet is dropped before closeRawData runs; that works because closing queries does not
		// read dataSet.
		dataSet = null;
		universe = null;

		if (filter != null) {
			filter = null;
		}

		secContainer = null;
		dataSetInfo = null;

		closeRawData();
		rawDataQuery = null;
		generalRawDataQuery = null;

		// invalidate the cache
		if (cachedDisplayNames != null) {
			cachedDisplayNames.clear();
			cachedDisplayNames = null;
		}
	}

	public boolean isApplyBrowseFilter() {
		return applyBrowseFilter;
	}

	public void setApplyBrowseFilter(boolean applyBrowseFilter) {
		this.applyBrowseFilter = applyBrowseFilter;
	}

	public void setRawDataListener(DataSetListener rawDataListener) {
		this.rawDataListener = rawDataListener;
	}

	public DataSetListener getRawDataListener() {
		return rawDataListener;
	}

	public void setGeneralRawDataListener(DataSetListener rawDataListener) {
		this.generalRawDataListener = rawDataListener;
	}

	public DataSetListener getGeneralRawDataListener() {
		return generalRawDataListener;
	}

	/**
	 * With ignoreSecurity a container is built from the flag alone; otherwise it is built from the
	 * current universe and dataSet fields, so those must still be set. A ParseException is logged
	 * and replaced by a container from the no-argument constructor.
	 */
	public void refreshRecSecurity(String userName, SecurityData secData, SecurityContext secCxt,
			boolean ignoreSecurity) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataSetCenter.refreshRecSecurity()..., userName: " + userName + " secData: "
					+ secData + " secCxt: " + secCxt + " ignoreSecurity: " + ignoreSecurity);
		}

		if (ignoreSecurity) {
			secContainer = new JRecordSecurityContainer(true);
		} else {
			try {
				secContainer = new JRecordSecurityContainer(universe, dataSet, userName, secData, secCxt);
			} catch (ParseException e) {
				JRLog.error(3, e);

				secContainer = new JRecordSecurityContainer();
			}
		}

		Tools.logTrace(6, "End of DataSetCenter.refreshRecSecurity().");
	}

	/**
	 * Empties all seven name lists and drops the cube model, but leaves queries, flags, caches and
	 * partial data sets untouched. Until the refresh methods run again, every name accessor sees
	 * empty lists.
	 */
	public void clear() {
		if (dbFieldNames != null) {
			dbFieldNames.clear();
			dbFieldNames = null;
		}

		if (otherNames != null) {
			otherNames.clear();
			otherNames = null;
		}

		if (queryFieldNames != null) {
			queryFieldNames.clear();
			queryFieldNames = null;
		}

		if (measureNames != null) {
			measureNames.clear();
			measureNames = null;
		}

		if (pass1FormulaNames != null) {
			pass1FormulaNames.clear();
			pass1FormulaNames = null;
		}

		if (constantFormulaNames != null) {
			constantFormulaNames.clear();
			constantFormulaNames = null;
		}

		if (globalFormulaNames != null) {
			globalFormulaNames.clear();
			globalFormulaNames = null;
		}

		cubeModel = null;
	}

	/**
	 * The snapshot is taken from the center that rptSetCenter returns for this data set name, read
	 * at the moment of the call.
	 */
	public void backupDataStatus(ReportSetCenter rptSetCenter) {
		dataSetStatus = new DataSetStatus(rptSetCenter, dataSetName);
	}

	public boolean hasBackupedDataStatus() {
		return (dataSetStatus != null);
	}

	/**
	 * False when no snapshot was taken; otherwise delegates the comparison to the snapshot.
	 */
	public boolean equalsForRawData(ReportSetCenter rptSetCenter) {
		return (dataSetStatus == null) ? false : dataSetStatus.matchesDataSet(rptSetCenter, dataSetName);
	}

	/**
	 * Pairs one group query with the values and group tree callers compute from it; both start
	 * null until set.
	 */
	class GroupValueContainer {
		private JGroupQuery query = null;
		private Group group = null;
		private List values = null;

		GroupValueContainer(JGroupQuery gQuery) {
			query = gQuery;
		}

		JGroupQuery getQuery() {
			return query;
		}

		void setGroup(Group group) {
			this.group = group;
		}

		Group getGroup() {
			return group;
		}

		void setValues(List values) {
			this.values = values;
		}

		List getValues() {
			return values;
		}
	}

	// //////////////////////////////partial data related
	// functions///////////////////////////////////////

	public String[] getDbFieldFormulaMappingNames(boolean includePartialData) {
		// Union of db field, other and formula names for the current source and list type, in list
		// order with duplicates dropped. When asked, partial data set names are added afterward.
		// Example: dbFieldNames ["A"], pass1FormulaNames ["A", "F"] give ["A", "F"].
		Vector result = new Vector();
		Vector[] names = null;
		int type = dataSet.getMappingListType();

		if (dataSet.getMappingListSrc() == 1) {
			switch (type) {
			case 0: {
				names = new Vector[] { queryFieldNames, pass1FormulaNames, constantFormulaNames };
				break;
			}
			case 1: {
				names = new Vector[] { dbFieldNames, pass1FormulaNames, constantFormulaNames };
				break;
			}
			case 2: {
				names = new Vector[] { dbFieldNames, otherNames, pass1FormulaNames, constantFormulaNames };
				break;
			}
			}
		} else {
			names = new Vector[] { dbFieldNames, pass1FormulaNames, constantFormulaNames };
		}

		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i] != null) {
					for (int j = 0; j < names[i].size(); j++) {
						Object obj = names[i].elementAt(j);

						if (!result.contains(obj)) {
							result.addElement(obj);
						}
					}
				}
			}
		}

		if (includePartialData) {
			if (partialDataSets != null && !partialDataSets.isEmpty()) {
				// only db fields, pass1 and pass2 formulas of the partial data
				// sets are included, no constant or global formulas.
				Iterator it = partialDataSets.keySet().iterator();

				while (it.hasNext()) {
					PartialDataSet pds = (PartialDataSet) partialDataSets.get(it.next());
					addUniqueNames(result, new String[][] { pds.getDbFields(), pds.getPass1Formulas(),
							pds.getPass2Formulas() });
				}
			}
		}

		return (String[]) result.toArray(new String[0]);
	}

	/**
	 * Null inner arrays are skipped, and each name is added only if result does not already hold
	 * it, including names added earlier in the same call.
	 */
	private void addUniqueNames(Vector result, String[][] names) {
		for (int i = 0; i < names.length; i++) {
			if (names[i] != null) {
				for (int j = 0; j < names[i].length; j++) {
					String str = names[i][j];
					if (!result.contains(str)) {
						result.addElement(str);
					}
				}
			}
		}
	}

	/**
	 * Union over every partial data set of the requested kinds: 0 db fields, 1 parameters, 2
	 * pass1, 3 constant, 4 global, 5 pass2, 6 group formulas. An unknown code leaves its slot
	 * null, which addUniqueNames skips. Order across partial data sets follows HashMap iteration.
	 */
	Vector collectMappingNames(int[] selectedTypes) {
		Vector result = new Vector();

		if (selectedTypes == null || selectedTypes.length == 0) {
			return result;
		}

		if (partialDataSets != null && !partialDataSets.isEmpty()) {
			Iterator it = partialDataSets.keySet().iterator();

			while (it.hasNext()) {
				PartialDataSet pds = (PartialDataSet) partialDataSets.get(it.next());

				String[][] selectedNames = new String[selectedTypes.length][];

				for (int i = 0; i < selectedTypes.length; i++) {
					switch (selectedTypes[i]) {
					case 0: {
						selectedNames[i] = pds.getDbFields();
						break;
					}

					case 1: {
						selectedNames[i] = pds.getParameters();
						break;
					}

					case 2: {
						selectedNames[i] = pds.getPass1Formulas();
						break;
					}

					case 3: {
						selectedNames[i] = pds.getConstantFormulas();
						break;
					}

					case 4: {
						selectedNames[i] = pds.getGlobalFormulas();
						break;
					}

					case 5: {
						selectedNames[i] = pds.getPass2Formulas();
						break;
					}

					case 6: {
						selectedNames[i] = pds.getGroupFormulas();
						break;
					}
					}
				}

				addUniqueNames(result, selectedNames);
			}
		}

		return result;
	}

	// ///////////////
	public void setDataBlock(DataBlock dataBlock) {
		this.dataBlock = dataBlock;
	}

	public DataBlock getDataBlock() {
		return dataBlock;
	}

	// ///////////cache/////////////////////////
	public void cacheDisplayNameValues(Map dispNames) {
		// A null argument leaves any existing cache in place; otherwise the cache is replaced by a
		// shallow copy of the given map.
		if (dispNames == null) {
			return;
		}

		cachedDisplayNames = new HashMap();
		cachedDisplayNames.putAll(dispNames);
	}

	/**
	 * Returns a new Hashtable on each call, so callers cannot change the cache. Hashtable rejects
	 * null keys and values, so such entries make putAll throw.
	 */
	public Hashtable getCachedDisplayNameValues() {
		if (cachedDisplayNames == null) {
			return null;
		}

		Hashtable hs = new Hashtable();
		hs.putAll(cachedDisplayNames);

		return hs;
	}

	public boolean hasCachedDisplayNameValues() {
		return (cachedDisplayNames != null);
	}

	/**
	 * Only drops the cache, unlike clearMem, which also empties the map first.
	 */
	public void clearCachedDisplayNameValuese() {
		cachedDisplayNames = null;
	}

	// ////////////////////////////////////
	private class DataSetStatus {
		/**
		 * The five mapping types match getMappingNames types 0 to 4, and the saved names are kept
		 * in that order.
		 */
		private int[] mappingTypes = new int[] { 0, 1, 2, 3, 4 };
		private String[][] mappingNames;
		private CubeModel cubeModel = null;

		private int maxRecords = -1;
		private int maxPageNumber = -1;
		private int recordsPerPage = -1;
		private String dataSourceName = null;
		private String queryName = null;
		private String catalogName = null;
		/**
		 * An absent filter is stored as "", so it matches a current data set that also has no
		 * filter.
		 */
		private String filter = "";
		private String dataDriver = null;
		private JRecordSecurityContainer secContainer = null;
		private boolean hasRecSec = false;

		/**
		 * Each name array is sorted so the later comparison ignores order: ["B", "A"] and ["A",
		 * "B"] count as equal. If reading the filter throws ConditionException, the error is
		 * logged and the filter stays "".
		 */
		DataSetStatus(ReportSetCenter rptSetCenter, String dataSetName) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "DataSetStatus()... rptSetCenter: " + rptSetCenter
						+ " dataSetName: " + dataSetName);
			}

			DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);

			// set mapping names
			mappingNames = new String[mappingTypes.length][];

			for (int i = 0; i < mappingNames.length; i++) {
				mappingNames[i] = dsCenter.getMappingNames(mappingTypes[i]);
				Arrays.sort(mappingNames[i]);
			}

			// keeps a reference to the cube model, not a copy
			cubeModel = dsCenter.getCubeModel();

			JetRptDataSet dataSet = dsCenter.getDataSet();
			maxRecords = dataSet.maxRecords.get();
			maxPageNumber = dataSet.maxPageNumber.get();
			recordsPerPage = dataSet.recordsPerPage.get();
			dataSourceName = dataSet.getDataSourceName();
			queryName = dataSet.getQueryName();
			catalogName = dataSet.getCatalogName();
			IExpression filter = null;

			try {
				filter = dataSet.getIExpression();
				this.filter = (filter == null) ? "" : filter.toExpString();
			} catch (ConditionException e) {
				JRLog.error(2, e);
			}

			this.dataDriver = rptSetCenter.getDataDriver(dataSetName);
			this.secContainer = dsCenter.getSecContainer();
			this.hasRecSec = dataSet.hasRecSec();

			Tools.logTrace(6, "End of DataSetStatus().");
		}

		/**
		 * Checks run in a fixed order and the first mismatch returns false: mapping names, the
		 * three paging limits, data source, query and catalog names, filter text, then data
		 * driver. The cube model reference kept by the snapshot is not compared.
		 */
		boolean matchesDataSet(ReportSetCenter rptSetCenter, String dataSetName) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "DataSetCenter.equalsForRawData()... rptSetCenter: " + rptSetCenter
						+ " dataSetName: " + dataSetName);
			}

			DataSetCenter dsCenter = rptSetCenter.getDataSetCenter(dataSetName);

			// compare mapping names
			String[][] names = new String[mappingTypes.length][];

			for (int i = 0; i < names.length; i++) {
				names[i] = dsCenter.getMappingNames(mappingTypes[i]);
				Arrays.sort(names[i]);

				if (!sameNames(names[i], mappingNames[i])) {
					Tools.logTrace(6,
							"End of DataSetCenter.equalsForRawData(), names don't equals, return false!");
					return false;
				}
			}

			JetRptDataSet dataSet = dsCenter.getDataSet();

			if (maxRecords != dataSet.maxRecords.get()) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), maxRecords don't equals, return false!");
				return false;
			}

			if (maxPageNumber != dataSet.maxPageNumber.get()) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), maxPageNumber don't equals, return false!");
				return false;
			}

			if (recordsPerPage != dataSet.recordsPerPage.get()) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), recordsPerPage don't equals, return false!");
				return false;
			}

			if (!dataSourceName.equals(dataSet.getDataSourceName())) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), dataSourceName don't equals, return false!");
				return false;
			}

			if (!queryName.equals(dataSet.getQueryName())) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), queryName don't equals, return false!");
				return false;
			}

			if (!catalogName.equals(dataSet.getCatalogName())) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), catalogName don't equals, return false!");
				return false;
			}

			try {
				// The current filter is turned back into expression text and compared as a string
				// against the saved text.
				if (!filter.equals(dataSet.getIExpression() == null ? "" : dataSet.getIExpression().toExpString())) {
					Tools.logTrace(6,
							"End of DataSetCenter.equalsForRawData(), filter don't equals, return false!");
					return false;
				}
			} catch (ConditionException e) {
				JRLog.error(2, e);
				Tools
						.logTrace(6,
								"End of DataSetCenter.equalsForRawData(), throw exception, return false!");
				return false;
			}

			String dataDriver = rptSetCenter.getDataDriver(dataSetName);

			if (!equalsNullable(this.dataDriver, dataDriver)) {
				Tools.logTrace(6,
						"End of DataSetCenter.equalsForRawData(), dataDriver don't equals, return false!");
				return false;
			}

			// Reached only when everything else matched. It returns true only when neither the
			// snapshot nor the current data set has record security; if either has it, the raw
			// data is not treated as matching.
			if (!hasRecSec && hasRecSec == dataSet.hasRecSec()) {
				Tools.logTrace(6, "End of DataSetCenter.equalsForRawData(), return true!");
				return true;
			}

			Tools
					.logTrace(6,
							"End of DataSetCenter.equalsForRawData(), hasRecordSecurity don't equals, return false!");
			return false;
		}

		/**
		 * Two nulls are equal, a single null differs, and otherwise String.equals decides.
		 */
		private boolean equalsNullable(String exp1, String exp2) {
			if ((exp1 != null && exp2 == null) || (exp1 == null && exp2 != null)) {
				return false;
			}

			if (exp1 == null && exp2 == null) {
				return true;
			}

			return exp1.equals(exp2);
		}

		/**
		 * Relies on both arrays being sorted by the caller; lengths are compared first, then
		 * elements pairwise through List.equals.
		 */
		private boolean sameNames(String[] n1, String[] n2) {
			if (n1.length != n2.length) {
				return false;
			}

			if (n1.length == 0) { // n2.length must be 0
				return true;
			}

			return toList(n1).equals(toList(n2));
		}

		private List toList(String[] names) {
			Vector result = new Vector();

			for (int i = 0; i < names.length; i++) {
				result.addElement(names[i]);
			}

			return result;
		}
	}
}
