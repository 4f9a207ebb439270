/*
 * Runs a query of a data source through a new data engine and returns its result set, and
 * separately works out which parameters a query needs and what values they may take. makeResultSet
 * sets catalog, names, field mappings, formula, parameter values and special fields on a data
 * source query, prepares it, and keeps both the engine and the query in fields, so close must
 * follow a successful makeResultSet. User-supplied values from Properties are matched to
 * parameters by case-insensitive name. getParameters extracts parameter names from an SQL,
 * procedure or UDS query and fills choice lists from data.
 */
package jet.universe.resultfile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.DataCollection;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;
import jet.util.ThreadErrorListener;

/**
 * 此类负责根据ds,query和参数得到一个结果集
 */
public class ResultSetMaker  implements ThreadErrorListener {
	/**
	 * Sentinel value that, as the only value of a multi-value parameter that allows all, selects
	 * all values instead of setting a value.
	 */
	public static final String PARAM_ALL_VALUE = "\007";
	/**
	 * Set by the ThreadException callback and checked after prepareQuery; a non-null value turns a
	 * finished prepare into a JRScheduleException.
	 */
	private Throwable threadException;

	
    public void ThreadException(Thread dasThread, Throwable e) {
       this.threadException = e; 
    }
    
	private JDataEngine dataEngine = null;
	private JDataSourceQuery dataSourceQuery = null;
	
	public ResultSetMaker() {
		
	}
	
	public ResultSet makeResultSet(
			JetUUniverse universe, 
			String dataSourceName, 
			String queryName,
			String user,
			Date queryDate,
			ParamDesc[] params, 
			Properties props)
	throws DSException, JRScheduleException, JRStopEngineException {
		
		// A new engine and query are created on each call and overwrite the fields, so close only
		// releases the ones from the latest call.
		dataEngine = DataEngineFactory.createDataEngine();
		// The same id is used to create the query and later to fetch its result set from the
		// engine.
		int resultsetid = 1;
		dataSourceQuery = dataEngine.createDataSourceQuery(resultsetid);

        dataSourceQuery.setCatalog(universe);
        dataSourceQuery.setDataSourceName(dataSourceName);
        dataSourceQuery.setQueryName(queryName);
        dataSourceQuery.setOption(createQueryOption());

        Vector mappingNames = UniverseTools.getFieldResourceNames(universe, dataSourceName, queryName);
        // The field resource names of the query are handed over as the query's mapping names.
        dataSourceQuery.setMappingNames((String[]) mappingNames.toArray(new String[] {}));

        JavaFormula javaFormula = loadFormula(universe, dataSourceName);
        dataSourceQuery.setJavaFormula(javaFormula);

		dataSourceQuery.setBatchRun(true);
	    try {
			// Parameter errors are wrapped as JRScheduleException; the passed ParamDesc objects
			// are changed in place with the property values.
			dataSourceQuery.setParameterValues(addParameterValue(universe, dataSourceName, queryName, params, props));
	    } catch (InvalidParameterException ipe) {
	    	throw new JRScheduleException(ipe);
	    }
		dataSourceQuery.setSpecialFields(createSpecialFields(user, queryDate));
		try {
			// On either failure from preparing, the query and engine are closed before the
			// exception is rethrown, so the caller has nothing left to close.
			dataEngine.prepareQuery(new JQuery[]{dataSourceQuery});
		} catch (DSException ds) {
			dataSourceQuery.close();
			dataEngine.close();
			throw ds;
		} catch (JRStopEngineException jrs) {
			dataSourceQuery.close();
			dataEngine.close();
			throw jrs;
		}
		if (this.threadException != null) {
			dataSourceQuery.close();
			dataEngine.close();
			throw new JRScheduleException(threadException);
		}
		return dataEngine.getResultSet(resultsetid);
	}

	/**
	 * Builds the option for a single-threaded, non-lazy run with no fast pass, with -1 for the
	 * record, page and records-per-page limits.
	 */
	private RawDataQueryOption createQueryOption() throws DSException {
		RawDataQueryOption option = new RawDataQueryOption();
        option.setEngineInfo(null);
        option.setErrorlisteners(null);
        option.setFastPass(false);
        option.setLazyRun(false);
        option.setMaxRecords(-1);
        option.setMaxPageNumber(-1);
        option.setRecordsPerPage(-1);
        option.setSingleThread(true);
        option.setNoRecord(false);
		return option;
	}
	
	/**
	 * @param universe
	 * @param metaName 数据源名
	 * @return 该数据源的JavaFormula
	 */
	private JavaFormula loadFormula(JetUUniverse universe, String metaName) throws JRScheduleException {
		JavaFormula formula = null;
    	try {
    		// Every checked failure of loading the formula is wrapped into one JRScheduleException
    		// that carries the data source name.
    		formula = universe.loadJavaFormula(metaName);
    	} catch (ReadFailureException e) {
    		throw new JRScheduleException(220009, new String[]{metaName}, e);
    	} catch (FileNotFoundException f) {
			throw new JRScheduleException(220009, new String[]{metaName}, f);
    	} catch (GenerateFormulasCodeException g) {
			throw new JRScheduleException(220009, new String[]{metaName}, g);
    	} catch (ClassNotFoundException c) {
    		throw new JRScheduleException(220009, new String[]{metaName}, c);
    	} catch (java.io.IOException i) {
    		throw new JRScheduleException(220009, new String[]{metaName}, i);
    	} catch (InstantiationException ie) {
    		throw new JRScheduleException(220009, new String[]{metaName}, ie);
    	} catch (IllegalAccessException ill) {
    		throw new JRScheduleException(220009, new String[]{metaName}, ill);
    	} catch (LoadJavaFormulaException lj) {
    		throw new JRScheduleException(220009, new String[]{metaName}, lj);
    	}
		return formula;
	}
	
	/**
	 * 从ds和qy得到query需要的参数
	 * @param dataSourceName
	 * @param queryName
	 * @return 参数列表，没有参数时为null
	 * @throws DSException
	 */
	private Vector collectParamDescs(JetUUniverse universe, String dataSourceName, String queryName) throws DSException {
		Vector results = new Vector();
		String[] names = null;
        
		IParseParametersForQuery parser = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
		if (parser.isSQLQuery()) {
			names = parser.getParameterNamesInSqlQueryByWherePortionString(null, null);
		} else {
			if(parser.isProcedureQuery()) {
				names = parser.getParameterNamesInProcedureQuery();
			} else {
				if(parser.isUDSQuery()) {
					names = parser.getParameterNamesInUDSQuery();
				}
			}
		}
		if (names == null || names.length == 0)	return null;
		
        Vector nameVector = new Vector();
		for (int i = 0; i < names.length; i++) {
			// Names are upper-cased and repeats dropped, so "id" and "ID" yield one ParamDesc, in
			// order of first appearance.
			String name = names[i].toUpperCase();
			if (!nameVector.contains(name)) {
				nameVector.addElement(name);
				ParamDesc paramDesc = UniverseTools.getParamDesc(name, universe, dataSourceName);
				results.addElement(paramDesc);
			}
		}

		return results;
	}
	
	
	private ParameterValueList addParameterValue(JetUUniverse universe, String dataSourceName, String queryName, ParamDesc[] params, Properties props)
			throws DSException, InvalidParameterException {
		// With null params no value list is built and null is passed on to the query.
		if (params == null)	return null;
		
		ParameterValueList pvl = new ParameterValueList();
		ParamDesc desc = null;
		for (int i=0; i<params.length; i++) {
			desc = params[i];
			// Values are applied to each descriptor before it is added, and the list keeps the
			// order of the params array.
			applyProperty(desc, props);
			pvl.addParameterValue(desc);
		}
		return pvl;
	}
	
	/**
	 *	套用上用户配置的参数
	 */
	private void applyProperty(ParamDesc param, Properties values) throws InvalidParameterException {
		// With no properties the parameter keeps whatever value it already has.
		if (values == null || values.isEmpty())
			return;

		String name = param.getName();
	
		Enumeration enume = values.keys();
		while (enume.hasMoreElements()) {
			String key = (String) enume.nextElement();
			// Matching ignores case, and the first matching key ends the search, so at most one
			// property applies to a parameter.
			if (key.equalsIgnoreCase(name)) {
				Object value = values.get(key);
				// A property value may be a single String, which is wrapped into a one-element
				// array, or a String array used as is.
				String[] valuesArray = value instanceof String ? new String[]{(String) value} : (String[]) value;
				if (param.isMultipleValue()) {
					if (param.isAllowAll() && valuesArray != null && valuesArray.length == 1 && PARAM_ALL_VALUE.equals(valuesArray[0])) {
						param.setAllSelected(true);
					} else {
						param.setValue(valuesArray, Locale.getDefault());	
						param.setAllSelected(false);
					}
				} else {
					// A single-value parameter takes only the first element, so extra values in an
					// array are ignored.
					param.setValue(valuesArray[0], Locale.getDefault());
				}
				break;
			}
		}
	}
	
	/**
	 * queryDate must not be null since its time is read; it sets the modified date and time, while
	 * the print date and time come from the current clock.
	 */
	private SpecialFields createSpecialFields(String userName, Date queryDate) {
		SpecialFields specialFields = new SpecialFields();
		specialFields.setUserName(new DbChar(userName));
		Date date = new Date();
		specialFields.setModifiedDate(new DbDate(new java.sql.Date(queryDate.getTime())));
		specialFields.setModifiedTime(new DbTime(new java.sql.Time(queryDate.getTime())));
		specialFields.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));
		specialFields.setPrintTime(new DbTime(new java.sql.Time(date.getTime())));
		return specialFields;
	}
	
	/**
	 * 给定ds名和query名，取query所需的参数（ParamDesc），并填好可选值
	 * @param universe
	 * @param dataSourceName
	 * @param queryName
	 * @return 参数列表，没有参数时为null或空
	 * @throws DSException
	 * @throws JRScheduleException
	 */
	public Vector getParameters(JetUUniverse universe, String dataSourceName, String queryName) throws DSException, JRScheduleException {
		//将sql中的参数变量名取出放在ParamDesc中
		Vector params = collectParamDescs(universe, dataSourceName, queryName);
		// Returns early without querying data when there are no parameters, passing on null or an
		// empty vector as found.
		if (params == null || params.isEmpty())	return params;

		try {
			//由column或code field生成对应的值
			createDataEngine(params, universe, dataSourceName, queryName);
		} catch (SQLException e) {
			throw new JRScheduleException(220025, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220025, e);
		} catch (InvalidParameterException e) {
			throw new JRScheduleException(220025, e);
		}
		
		return params;
	}
	
	/**
	 * Fills the value lists of each parameter whose getBeColumn() is 4 and that does not refer to
	 * another parameter; one DataCollection is created on first need and reused for the rest.
	 */
	private void createDataEngine(Vector params, JetUUniverse universe, String dataSourceName, String queryName)
	throws SQLException, ClassNotFoundException, InvalidParameterException {
		
		DataCollection dataCollection = null;
		for (int i=0; i<params.size(); i++) {
			ParamDesc desc = (ParamDesc) params.elementAt(i);
			if (desc.getBeColumn() == 4 && !desc.isReferOther()) {
				if(dataCollection == null)
					dataCollection = new DataCollection();
				Vector[] values = dataCollection.getResultSet(
						universe,
						dataSourceName,
						desc.getColumn(),
						desc.getColumns(),
						desc.isDistinct(),
						desc.getFormat());
				desc.setValues(values[0], Locale.getDefault());
				// The second vector, when present, holds the values to show; otherwise the actual
				// values are shown too.
				desc.setShowValues(values.length > 1 ? values[1] : values[0]);
				// A default index is set only when there is at least one value, so an empty list
				// gets no default.
				if (!values[0].isEmpty()) {
					desc.setDefaultIndex(0);
				}
			}
		}
	}
	
	/**
	 * Must follow a successful makeResultSet, since it uses the query and engine stored there.
	 */
	public void close()
	throws DSException {
        dataSourceQuery.close();
        dataEngine.close();
	}
}
