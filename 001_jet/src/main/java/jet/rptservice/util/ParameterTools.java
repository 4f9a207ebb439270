/*
 * Collects the parameter descriptors a named query uses, adds every parameter they import, and
 * fills lookup values for parameters bound to a column. getParamsInQuery asks a parser chosen by
 * query kind for the names and resolves each one through UniverseTools. addWithImports then
 * recursively adds imported parameters, keyed by upper-case name so that repeats are skipped. sort
 * orders the descriptors through ParameterSortor, and getShowValue calls sort itself before
 * querying the data collection for each column-bound parameter in that order.
 */
package jet.rptservice.util;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.universe.DataCollection;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class ParameterTools {
	/**
	 * Created lazily on first use; getInstance is synchronized so that two threads cannot each
	 * create one.
	 */
	private static ParameterTools instance = null;

	private ParameterTools() {

	}

	public static synchronized ParameterTools getInstance() {
		if (instance == null)
			instance = new ParameterTools();
		return instance;
	}

	public ParamDesc[] getParamsInQuery(JetUUniverse universe, String dbname,
			String queryName) throws DSException {
		Map paraMap = new HashMap();
		ParamDesc[] params = null;
		String[] names = null;
		IParseParametersForQuery paramParser = ParseParametersForQueryFactory
				.CreateParseParametersForQuery(universe, dbname, queryName);
		// If the query is none of SQL, procedure or UDS, names stays null and the method returns
		// null. It also returns null when no names are found or when no name resolves to a
		// descriptor.
		if (paramParser.isSQLQuery()) {
			names = paramParser.getParameterNamesInSqlQueryByWherePortionString(
					null, null);
		} else if (paramParser.isProcedureQuery()) {
			names = paramParser.getParameterNamesInProcedureQuery();
		} else if (( paramParser.isUDSQuery())) {
            names = paramParser.getParameterNamesInUDSQuery();
        } 
		if (names == null || names.length == 0)
			return null;

		String tmp;
		for (int i = 0; i < names.length; i++) {
			// Names are upper-cased so that "id" and "ID" share one entry; addWithImports uses the
			// same key form.
			tmp = names[i].toUpperCase();
			if (paraMap.containsKey(tmp))
				continue;
			ParamDesc desc = UniverseTools.getParamDesc(tmp, universe, dbname);
			if (desc != null)
				addWithImports(paraMap, desc, universe);
		}
		// Array order follows HashMap iteration, not the order of the query text; callers that
		// need dependency order use sort.
		params = paraMap.isEmpty() ? null : (ParamDesc[]) paraMap.values()
				.toArray(new ParamDesc[paraMap.size()]);
		if (params != null) {
			Hashtable all = new Hashtable(paraMap);
			Hashtable referedParaTable = new Hashtable(paraMap);
			for (int i = 0; i < params.length; i++) {

				String lookupColumn = params[i].getColumn();
				if (lookupColumn != null && lookupColumn.length() > 0) {
					// Flags column-backed parameters with 4; getShowValue fetches values only for
					// descriptors carrying this flag.
					params[i].setBeColumn(4);
					// Both tables start as separate copies of the collected map, and each call
					// gets its own new empty Vector.
					params[i].addReferParamToVsortParams(all,
							referedParaTable, new Vector());
				}

			}
		}
		return params;
	}

	private void addWithImports(Map paraMap, ParamDesc desc,
			JetUUniverse universe) {
		// The descriptor is stored before its imports are walked, so an import chain that leads
		// back to it hits the containsKey check and the recursion ends.
		paraMap.put(desc.getName().toUpperCase(), desc);
		Vector imports = desc.getImportParams();
		if (imports == null || imports.isEmpty()) {
			return;
		}
		String firstDs = desc.getDataSource();
		String importedName;
		for (int i = 0; i < imports.size(); i++) {
			importedName = ((String) imports.elementAt(i)).toUpperCase();
			if (paraMap.containsKey(importedName)) {
				continue;
			}
			// An imported name is looked up first in the importing parameter's own data source,
			// and through the two-argument lookup only when that lookup returns null.
			ParamDesc tmp = UniverseTools.getParamDesc(importedName, universe,
					firstDs);
			if (tmp == null) {
				tmp = UniverseTools.getParamDesc(importedName, universe);
			}
			if (tmp != null) {
				addWithImports(paraMap, tmp, universe);
			}
		}
	}

	public ParamDesc[] sort(ParamDesc[] params) {
		// Null or empty input is returned as is.
		if (params == null || params.length == 0) {
			return params;
		}
		String[] names = new String[params.length];
		Map paramMap = new HashMap();
		for (int i = 0; i < params.length; i++) {
			// If two descriptors have names that differ only in case, they share one map entry and
			// the later one wins.
			names[i] = params[i].getName().toUpperCase();
			paramMap.put(names[i], params[i]);
		}
		ParameterSortor ps = new ParameterSortor(names, paramMap);
		names = ps.sort();
		ParamDesc[] sortedParams = new ParamDesc[names.length];
		for (int i = 0; i < sortedParams.length; i++) {
			sortedParams[i] = (ParamDesc) paramMap.get(names[i]);
		}
		return sortedParams;
	}

	public void getShowValue(ParamDesc[] params, JetUUniverse universe,
			String dbname, String queryName, JdbcDriversConfig config)
			throws SQLException, ClassNotFoundException, InvalidParameterException {

		if (params == null || params.length == 0)
			return;
		// params now refers to the sorted array and the caller's array keeps its own order. The
		// elements are the same descriptor objects, so the values set below are visible to the
		// caller.
		params = sort(params);
		// all parameters by upper-case name, used for the refer-other case
		Hashtable referedParaTable = new Hashtable();
		for (int k = 0; k < params.length; k++) {
			referedParaTable.put(params[k].getName().toUpperCase(), params[k]);
		}

		DataCollection dataCollection = new DataCollection(config);
		ParamDesc desc;
		Vector vs[] = null;

		for (int i = 0; i < params.length; i++) {
			desc = params[i];
			// Skips every descriptor that getParamsInQuery did not flag as column-backed.
			if (desc.getBeColumn() != 4)
				continue;

			vs = null;

			// A parameter that refers to others is queried with referedParaTable, which holds
			// every parameter under its upper-case name. Any other parameter is queried by its own
			// column, columns, distinct flag and format.
			if (!desc.isReferOther())
				vs = dataCollection.getResultSet(universe, dbname, desc
						.getColumn(), desc.getColumns(), desc.isDistinct(),
						desc.getFormat());
			else
				vs = dataCollection.getResultSet(universe, desc, referedParaTable);

			desc.setValues(vs[0], Locale.getDefault());

			// vs[0] supplies the values; when a second vector is present it supplies the display
			// text, otherwise the values serve as display text too.
			desc.setShowValues(vs.length > 1 ? vs[1] : vs[0]);

			// The default index is set to 0 only when at least one value came back, since an empty
			// list has no first entry.
			if (vs[0].isEmpty())
				continue;

			desc.setDefaultIndex(0);
		}
	}

}
