/*
 * Collects the values of a data set's display-name columns and formulas by chaining three data
 * engine queries: a base query (id 1), a component filter query on it (id 2) and a group query on
 * the filter (id 3). One page of the group result is read into a Hashtable of Vectors keyed by
 * upper-cased name. That table is cached on the data set's DataSetCenter and reused on later
 * calls. The group query carries the global formulas the names reference, ordered so that
 * referenced formulas come first.
 */
package jet.rptservice.design.util;

import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.NormalGroupBreaker;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptColAttr;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.HashVector;

public class GetValueTools
{

	/**
	 * Returns the cached table when the DataSetCenter has one, and otherwise builds a fresh
	 * engine, runs the query chain and caches what it collected. The base query is a raw data
	 * query when any name is not a constant formula. Otherwise it is a dynamic query that
	 * evaluates only the constant formulas.
	 */
	public static Hashtable getFormulaValueList(JRptSetEngine rptSetEngine,
			DataSet ds, String[] colName, int currentPage, int pageRecordSize)
			throws DSException, JRScheduleException
	{
		JDataEngine dataEngine = null;
		DataSetCenter dc = rptSetEngine.getReportSetCenter().getDataSetCenter(
				ds.getName());
		if (dc.hasCachedDisplayNameValues())
		{
			JRLog
					.trace(6,
							"display name values has been cached, get values from cache.");
			return dc.getCachedDisplayNameValues();
		}
		JRLog
				.trace(6,
						"display name values didn't be cached, get values from db.");
		Hashtable results = new Hashtable();
		dataEngine = DataEngineFactory.createDataEngine();
		// The ids link the queries: the filter query takes id 1 as its base and the group query
		// takes id 2, so all three are prepared in one call.
		int rawDataQueryId = 1;
		int globalHsumQueryId = 2;
		int groupQueryId = 3;

		// Copied into a Vector so the formula names found by the classification can be appended,
		// while the caller's array keeps only the requested names.
		Vector colNames = new Vector(colName.length);
		for (int k = 0; k < colName.length; k++)
		{
			colNames.add(colName[k]);
		}

		Hashtable collectResources = ResourceTool.classfyResourceNames(ds
				.getCurrentUniverse(), ds.getDataSourceName(), ds.getQueryName(),
				false, colNames);
		Vector formulaNames = (Vector) collectResources
				.get(ResourceTool.FORMULA);
		for (int i = 0; i < formulaNames.size(); i++)
		{
			if (!colNames.contains(formulaNames.elementAt(i)))
			{
				colNames.add(formulaNames.elementAt(i));
			}
		}
		Properties expectProp = getProperties(rptSetEngine);
		Vector rows = new Vector(0);
		boolean flag = false;
		// flag turns true as soon as a name is not a constant formula or repeats a constant
		// formula already in rows. Example: {A, B} with A constant and B a plain column gives rows
		// {A} and flag true, so the raw branch runs. If both are constant, rows is {A, B} and flag
		// stays false.
		for (int i = 0; i < colNames.size(); i++)
		{
			if (isConstantFormula(ds, (String) colNames.elementAt(i))
					&& !rows.contains(colNames.elementAt(i)))
			{
				rows.add(colNames.elementAt(i));
			}
			else
			{
				flag = true;
			}
		}
		// Stays null here, so the raw query creator receives no sort expression.
		ISortExpression cols = null;
		if (flag)
		{
			// The raw query maps the caller's names, not the extended list, and is limited to one
			// record.
			JRawDataQuery rawQuery = rptSetEngine.getRawDataQueryCreator(
					ds.getName()).createRawDataQuery(dataEngine,
					rawDataQueryId, cols);
			rawQuery.setMappingNames(colName);
			RawDataQueryOption rawDataQueryOption = rawQuery.getOption();
			rawDataQueryOption.setMaxRecords(1);

			JComponentFilterQuery constantQuery = createComponentFilterQuery(
					rptSetEngine, dataEngine, ds, rawDataQueryId,
					globalHsumQueryId);

			// The group query gets the extended list, so its record model also has columns for the
			// appended formula names.
			JGroupQuery ret = createGroupQuery(rptSetEngine, dataEngine, ds,
					(String[]) colNames.toArray(new String[0]),
					globalHsumQueryId, groupQueryId);

			try
			{
				// Prepared base first; a stop request surfaces as a JRScheduleException without a
				// cause.
				dataEngine.prepareQuery(new JQuery[] { rawQuery, constantQuery,
						ret });
			} catch (JRStopEngineException e)
			{
				throw new JRScheduleException();
			}
			// In this branch only the caller's names are read from the group result.
			fillFormulaValues(results, dataEngine, groupQueryId, currentPage,
					pageRecordSize, colName);
			ret.close();
			constantQuery.close();
			rawQuery.close();
		}
		else
		{
			// rows is empty here only when there are no names at all; then nothing is queried and
			// an empty table is cached.
			if (rows.size() > 0)
			{
				// Evaluates just the constant formulas, with parameters from the engine's
				// parameter buffer and the current time as modified date.
				JDynamicQuery constantDynamicQuery = createConstantFormulaQuery(dataEngine,
						rawDataQueryId, ds.getCurrentUniverse(), ds
								.getDataSourceName(), ds.getQueryName(),
						rptSetEngine.getUserName(), new Date(),
						(String[]) rows.toArray(new String[0]), expectProp);

				JComponentFilterQuery ffFilter = createComponentFilterQuery(
						rptSetEngine, dataEngine, ds, rawDataQueryId,
						globalHsumQueryId);

				JGroupQuery ret = createGroupQuery(rptSetEngine, dataEngine,
						ds, (String[]) colNames.toArray(new String[0]),
						globalHsumQueryId, groupQueryId);

				try
				{
					dataEngine.prepareQuery(new JQuery[] {
							constantDynamicQuery, ffFilter, ret });
				} catch (JRStopEngineException e)
				{
					throw new JRScheduleException();
				}

				// Here the collected columns are the constant formula names in rows.
				fillFormulaValues(results, dataEngine, groupQueryId, currentPage,
						pageRecordSize, (String[]) rows.toArray(new String[0]));
				if (ret != null)
				{
					ret.close();
				}
				if (ffFilter != null)
				{
					ffFilter.close();
				}
				if (constantDynamicQuery != null)
				{
					constantDynamicQuery.close();
				}
			}
		}

		// Cached even when empty, so later calls for this data set return it without querying.
		dc.cacheDisplayNameValues(results);

		dataEngine.close();

		return results;
	}

	/**
	 * Treats currentPage as a record offset: records with an ordinal below currentPage are
	 * skipped, and reading stops at currentPage + pageRecordSize. Example: currentPage 10 and
	 * pageRecordSize 5 keep records 10 to 14 and stop on record 15. Each kept record appends one
	 * DbValue per name to that name's Vector, so all Vectors grow in step.
	 */
	private static void fillFormulaValues(Hashtable results,
			JDataEngine dataEngine, int resultId, int currentPage,
			int pageRecordSize, String[] colName) throws JRScheduleException
	{
		JRecord rec = null;
		Group group;
		int capacity;
		int count;
		try
		{
			group = dataEngine.getResult(resultId);
			capacity = currentPage + pageRecordSize;
			count = -1;
		} catch (Exception e)
		{
			throw new JRScheduleException(e);
		}
		while ((rec = group.fetchRecord()) != null)
		{
			count++;
			if (count < currentPage)
			{
				continue;
			}
			if (count >= capacity)
			{
				break;
			}
			for (int k = 0; k < colName.length; k++)
			{
				// Keys are upper-cased to match the lookup in the single-name overload, while the
				// cell is read with the name as given.
				String name = colName[k].toUpperCase();
				DbValue val = rec.getCell(colName[k]);
				Vector v = (Vector) results.get(name);
				if (v == null)
				{
					v = new Vector(0);
					results.put(name, v);
				}
				v.add(val);
			}
		}
	}

	/**
	 * Gathers the upper-cased object names, without duplicates, from resource attributes whose
	 * display name is changed by another object. A null attribute list yields an empty Vector.
	 */
	private static Vector collectChangedByNames(DataSet ds)
	{
		Vector changedBy = new Vector(0);
		Vector attrs = ds.getResourceAttrs();
		for (int i = 0; attrs != null && i < attrs.size(); i++)
		{
			JetRptColAttr attr = (JetRptColAttr) attrs.elementAt(i);
			if (attr.displayName.isChangeByOther())
			{
				String changedbyobjname = attr.displayName.getChangeByObjectName()
						.toUpperCase();
				if (changedBy.contains(changedbyobjname) == false)
				{
					changedBy.add(changedbyobjname);
				}
			}
		}
		return changedBy;
	}

	/**
	 * On a cache miss, runs the array overload for the change-by names, then returns the Vector
	 * stored under the upper-cased colName, or null when that name was not collected. A table
	 * cached by an earlier call is used as it is, whatever currentPage and pageRecordSize are.
	 */
	public static List getFormulaValueList(JRptSetEngine rptSetEngine,
			DataSet ds, String colName, int currentPage, int pageRecordSize)
			throws DSException, JRScheduleException
	{
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"GetValueTools.getFormulaValueList()..., colName: " + colName);
		}
		DataSetCenter dc = rptSetEngine.getReportSetCenter().getDataSetCenter(
				ds.getName());
		List value = null;
		if (!dc.hasCachedDisplayNameValues())
		{
			JRLog.trace(6,
					"display name values don't be cached, get value from query.");
			Vector changedBy = collectChangedByNames(ds);
			dc.cacheDisplayNameValues(getFormulaValueList(rptSetEngine, ds,
					(String[]) changedBy.toArray(new String[changedBy.size()]),
					currentPage, pageRecordSize));
		}
		else
		{
			JRLog.trace(6,
					"display name values has been cached, get value from cache.");
		}
		Hashtable results = dc.getCachedDisplayNameValues();
		value = (List) results.get(colName.toUpperCase());
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6,
					"End of GetValueTools.getFormulaValueList(), return: " + value);
		}
		return value;
	}

	/**
	 * True only when the name resolves to a JetUFormula whose type from ReportTools is 100; any
	 * other resource, or no resource, gives false.
	 */
	private static boolean isConstantFormula(DataSet rds, String name)
			throws JRScheduleException
	{
		JetUResourceEntity resourceEntity = (JetUResourceEntity) rds
				.getResourceByName(name);
		if (resourceEntity instanceof JetUFormula)
		{
			JetUFormula formula = (JetUFormula) resourceEntity;
			int type = ReportTools.getFormulaType(rds.getCurrentUniverse(), rds
					.getDataSourceName(), formula);
			if (type == 100)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies the engine's parameter buffer into Properties; createParameterValues later casts
	 * every value to ParamDesc.
	 */
	private static Properties getProperties(JRptSetEngine rptSetEngine)
	{
		Properties daProp = new Properties();
		Hashtable prameter = rptSetEngine.getParamsBuffer();
		for (java.util.Enumeration e = prameter.keys(); e.hasMoreElements();)
		{
			String key = (String) e.nextElement();
			Object value = prameter.get(key);
			daProp.put(key, value);
		}
		return daProp;
	}

	/**
	 * The data description holds one JetRptFormula for each name that resolves to a JetUFormula in
	 * the data source. Names that do not resolve are left out of the description but still appear
	 * in the mapping names.
	 */
	private static JDynamicQuery createConstantFormulaQuery(JDataEngine dataEngine, int queryId,
			JetUUniverse universe, String dataSource, String query,
			String userName, Date modifiedDate, String[] element, Properties expectProp)
			throws DSException, JRScheduleException
	{
		JRLog.trace(6,
				"JRptSetEngine.genDynamicQueryOfConstantFormula()...");
		JDynamicQuery dynamicQuery = dataEngine.createDynamicQuery(queryId);
		Vector formulaVec = new Vector(0);

		for (int k = 0; k < element.length; k++)
		{
			JetUResourceEntity get = universe.getResourceByName(dataSource,
					element[k]);
			if (get != null && get instanceof JetUFormula)
			{
				JetUFormula jetUFormula = (JetUFormula) get;
				formulaVec.add(jetUFormula.createJetRptFormula());
			}
		}

		dynamicQuery.setDataDescription(DataDescription
				.create((JetRptFormula[]) formulaVec.toArray(new JetRptFormula[0])));

		// These options set max records, max pages and records per page to -1, unlike the raw
		// query of the array overload, which is limited to one record.
		dynamicQuery.setOption(createRawDataQueryOption());
		dynamicQuery.setMappingNames(element);

		dynamicQuery.setJavaFormula(loadJavaFormula(universe, dataSource));
		dynamicQuery.setBatchRun(true);

		try
		{
			// Only parameters belonging to this data source are passed; an invalid parameter is
			// rethrown as a JRScheduleException.
			dynamicQuery.setParameterValues(createParameterValues(universe, dataSource,
					query, expectProp));
		} catch (InvalidParameterException e1)
		{
			throw new JRScheduleException(e1);
		}

		// Special fields hold the user name, the given modified date and time, and the print date
		// and time of the moment of the call.
		dynamicQuery.setSpecialFields(createSpecialFields(userName, modifiedDate));
		return dynamicQuery;
	}

	private static RawDataQueryOption createRawDataQueryOption() throws DSException
	{
		Vector engines = new Vector();
		RawDataQueryOption option = new RawDataQueryOption();
		option.setEngineInfo(null);

		option.setFastPass(false);

		option.setLazyRun(true);

		long maxRecords = -1;
		option.setMaxRecords(maxRecords);

		long maxPageNumber = -1;
		option.setMaxPageNumber(maxPageNumber);

		long recordsPerPage = -1;
		option.setRecordsPerPage(recordsPerPage);

		option.setSingleThread(true);
		option.setNoRecord(false);
		return option;
	}

	/**
	 * Every checked failure while loading the data source's Java formula becomes a
	 * JRScheduleException with code 220009, the data source name as its argument and the original
	 * as cause.
	 */
	private static JavaFormula loadJavaFormula(JetUUniverse universe,
			String dataSource) throws JRScheduleException
	{
		JavaFormula queue = null;
		try
		{
			queue = universe.loadJavaFormula(dataSource);
			return queue;
		} catch (ReadFailureException e1)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e1);
		} catch (FileNotFoundException e2)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e2);
		} catch (GenerateFormulasCodeException e3)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e3);
		} catch (ClassNotFoundException c)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, c);
		} catch (IOException e)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e);
		} catch (InstantiationException e)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e);
		} catch (IllegalAccessException e)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e);
		} catch (LoadJavaFormulaException e)
		{
			throw new JRScheduleException(220009, new String[] { dataSource }, e);
		}
	}

	/**
	 * Keeps each entry whose ParamDesc belongs to dataSource, in the order the Properties
	 * enumerate their keys; every value must be a ParamDesc or the cast fails.
	 */
	private static ParameterValueList createParameterValues(JetUUniverse universe,
			String dataSource, String query, Properties prop)
			throws DSException, InvalidParameterException
	{
		ParameterValueList group = new ParameterValueList();
		Object k;
		Object v;
		for (Enumeration e = prop.keys(); e.hasMoreElements();)
		{
			k = (String) e.nextElement();
			v = prop.get(k);

			if (((ParamDesc) v).getDataSource().equals(dataSource))
			{
				group.addParameterValue((ParamDesc) v);
			}
		}
		return group;
	}

	/**
	 * Modified date and time both come from modifiedDate, and print date and time come from a Date
	 * taken inside this method, each converted through its epoch milliseconds.
	 */
	private static SpecialFields createSpecialFields(String userName, Date modifiedDate)
	{
		SpecialFields spf = new SpecialFields();
		DbChar uv = new DbChar(userName);
		spf.setUserName(uv);

		Date date = new Date();
		DbDate modifiedDateValue = new DbDate(new java.sql.Date(modifiedDate
				.getTime()));
		spf.setModifiedDate(modifiedDateValue);
		DbTime modifiedTimeValue = new DbTime(new java.sql.Time(modifiedDate
				.getTime()));
		spf.setModifiedTime(modifiedTimeValue);
		DbDate printDateValue = new DbDate(new java.sql.Date(date.getTime()));
		spf.setPrintDate(printDateValue);
		DbTime printTimeValue = new DbTime(new java.sql.Time(date.getTime()));
		spf.setPrintTime(printTimeValue);

		return spf;
	}

	/**
	 * The Java formula is loaded from the engine's universe for the data set's data source and
	 * prepared by the report set center before it is attached; no parameter values are set.
	 */
	private static JComponentFilterQuery createComponentFilterQuery(
			JRptSetEngine rptSetEngine, JDataEngine dataEngine, DataSet ds,
			int baseQueryId, int queryId) throws DSException, JRScheduleException
	{

		String dataSource = ds.getDataSourceName();
		JComponentFilterQuery groupAddressValues = dataEngine
				.createComponentFilterQuery(queryId);
		groupAddressValues.setBaseId(baseQueryId);
		JavaFormula fml = loadJavaFormula(rptSetEngine.getUniverse(), dataSource);
		rptSetEngine.getReportSetCenter().prepareJavaFormula(fml);
		groupAddressValues.setJavaFormula(fml);
		groupAddressValues.setParameterValues(null);
		return groupAddressValues;
	}

	/**
	 * The group model is a single LeafGroupModel with a NormalGroupBreaker set on it. Name i of
	 * colName becomes record column i + 1, and its descriptor comes from the resource of that name
	 * in the data source and query, renamed to the requested name. Every name must resolve to a
	 * resource, because getColDesc is called on the lookup result.
	 */
	private static JGroupQuery createGroupQuery(
			JRptSetEngine rptSetEngine, JDataEngine dataEngine, DataSet ds,
			String[] colName, int baseQueryId, int queryId)
			throws DSException, JRScheduleException
	{
		JRLog.trace(6, "1eeeeeeeeeeeee, colName: " + colName);
		String dataSource = ds.getDataSourceName();
		String queryName = ds.getQueryName();
		LeafGroupModel group = new LeafGroupModel(null, null, null, 0, -1, 0,
				-1, null, -1);
		NormalGroupBreaker bk = new NormalGroupBreaker(group);
		group.setBreaker(bk);
		LeafGroupList ll = group.getList();

		GroupModel groupModel = group;
		RecordModelInfo info = null;
		DbColDesc[] cd = new DbColDesc[colName.length + 1];
		// leading hidden integer column
		cd[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0, 2);
		JetUResourceEntity entity = null;
		for (int k = 0; k < colName.length; k++)
		{
			entity = rptSetEngine.getUniverse().getResourceByName(dataSource,
					queryName, colName[k]);
			DbColDesc celldesc = entity.getColDesc();
			celldesc.colName = colName[k];
			JRLog.trace(6, "1eeeeeeeeeeeee, colName: "
					+ celldesc.getColName());
			cd[k + 1] = celldesc;
		}
		info = new RecordModelInfo(cd);
		info.setGroupable(ll);
		groupModel.setRecordModelInfo(info);

		JGroupQuery query = dataEngine.createGroupQuery(queryId);
		query.setBaseId(baseQueryId);
		query.setGroupModel(groupModel);

		// Global formulas reachable from the names are collected and ordered by references, and
		// each is queued both for global HSum evaluation and under group index 0.
		FormulaQueue srvFormulaQueue = new FormulaQueue();

		JetUUniverse u = rptSetEngine.getUniverse();
		JetUDatabase database = u.getDatabase(dataSource);
		HashVector fmlRefFormulas = new HashVector();
		collectGlobalFormulas(database, fmlRefFormulas, colName);
		sortByReferences(fmlRefFormulas);
		for (int i = 0; i < fmlRefFormulas.size(); i++)
		{
			srvFormulaQueue.addGlobalHSumQueue((JetRptFormula) fmlRefFormulas
					.get(fmlRefFormulas.elementAt(i)), 0, 1);
			srvFormulaQueue.addFmlToGroupIdx((JetRptFormula) fmlRefFormulas
					.get(fmlRefFormulas.elementAt(i)), 0);
		}
		query.setFormulaQueue(srvFormulaQueue);

		GroupQueryOption options = new GroupQueryOption();
		options.setSingleThread(rptSetEngine.isSingleThread());

		query.setOption(options);

		JavaFormula queue = loadJavaFormula(u, dataSource);
		rptSetEngine.getReportSetCenter().prepareJavaFormula(queue);
		// Scopes 0 and 1 each get their own new global variable scope.
		queue.setScope(0, new IGlobalVariableScopeImpl());
		queue.setScope(1, new IGlobalVariableScopeImpl());
		query.setJavaFormula(queue);

		return query;
	}

	// Reorders the formulas so that each one comes after the formulas it references.
	private static void sortByReferences(HashVector fmlRefFormulas)
	{
		// Each pass moves one formula whose references are no longer in the table into temp, and
		// temp is written back in that order. Example: A references B and B references nothing.
		// The first pass skips A because B is present and takes B, the second takes A, so the
		// result is B, A.
		Vector temp = new Vector();
		Vector element = null;
		while (fmlRefFormulas.size() != 0)
		{
			element = takeIndependentFormula(fmlRefFormulas);
			for (int k = 0; k < element.size(); k++)
			{
				temp.addElement(element.elementAt(k));
			}
			if (element.size() != 0)
			{
				continue;
			}
			if (fmlRefFormulas.size() != 0)
			{
				return;
			}
			else
			{
				break;
			}
		}

		int len = temp.size();
		for (int i = 0; i < len; i++)
		{
			fmlRefFormulas.addElement(temp.elementAt(i));
		}
	}

	/**
	 * Returns a Vector of at most one name, the first independent formula in table order, and
	 * removes that name from the table; the Vector is empty when no formula is independent.
	 */
	private static Vector takeIndependentFormula(HashVector fmlRefFormulas)
	{
		Vector element = new Vector();
		int len = fmlRefFormulas.size();
		for (int i = 0; i < len; i++)
		{
			if (isIndependent(i, fmlRefFormulas))
			{
				element.addElement(fmlRefFormulas.elementAt(i));
				break;
			}
		}
		len = element.size();
		for (int i = 0; i < len; i++)
		{
			fmlRefFormulas.removeElement(element.elementAt(i));
		}
		return element;
	}

	/**
	 * A formula is independent when none of the names it references is still present in the table.
	 */
	private static boolean isIndependent(int index, HashVector fmlRefFormulas)
	{
		JetRptFormula formula = (JetRptFormula) fmlRefFormulas
				.get((String) fmlRefFormulas.elementAt(index));
		Vector ref = formula.getRefFormuFld();
		int size = ref.size();
		for (int k = 0; k < size; k++)
		{
			if (fmlRefFormulas.contains((String) ref.elementAt(k)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Puts each name that is a global formula into the table under that name, then recurses into
	 * the names it references. Names that are not formulas, and formulas that are not global, are
	 * skipped together with their references.
	 */
	private static void collectGlobalFormulas(JetUDatabase database, HashVector fmlRefFormulas,
			String[] fmlName)
	{
		JetUResourceEntity entity = null;
		JetUFormula formula = null;
		JetRptFormula rptFormula = null;
		Vector refFormulas = null;
		for (int j = 0; j < fmlName.length; j++)
		{
			entity = database.getResourceByName(fmlName[j]);
			if (entity instanceof JetUFormula)
			{
				formula = (JetUFormula) entity;
				rptFormula = formula.getRptFormula();
				if (rptFormula.isGlobal())
				{
					fmlRefFormulas.put(fmlName[j], rptFormula);
					refFormulas = rptFormula.getRefFormuFld();
					if (refFormulas != null && refFormulas.size() > 0)
					{
						collectGlobalFormulas(database, fmlRefFormulas, (String[]) refFormulas
								.toArray(new String[0]));
					}
				}
			}
		}
	}
}
