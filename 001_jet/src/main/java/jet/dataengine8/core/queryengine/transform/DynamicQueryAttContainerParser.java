/*
 * Turns a dynamic query's data description into an AttributeContainer listing the fields,
 * parameters and formulas the engine works with. parseDynamicContainer picks a path by the
 * description's type code: an empty container, catalog resources looked up by mapping name,
 * columns read from JDBC result set metadata, or constant formulas. The resource and metadata
 * paths share one order: add fields, parameter mappings, formulas named among the mapping names,
 * and constant or pass-one report formulas, then set display names and call buildContainer, which
 * checks and adds the formulas that the existing ones depend on. The constant formula path pairs
 * formulas with mapping names and adds parameter mappings directly, without buildContainer.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.gui.MappingSQLType;

class DynamicQueryAttContainerParser {

	public AttributeContainer parseDynamicContainer(final JDynamicQuery dynamicQuery)throws DSException {

		final DataDescription dataDescription = dynamicQuery.getDataDescription();

		// Type codes are matched against fixed values; 2818 yields an empty container, and any
		// code not listed here throws IllegalArgumentException naming it.
		if (dataDescription.getType() == 2818) {
			return new AttributeContainer();
		} else if (dataDescription.getType() == 1840903
				|| dataDescription.getType() == 1959688
				|| dataDescription.getType() == 3933963
				|| dataDescription.getType() == 1797) {
			return createResourceContainer(dynamicQuery.getMappingNames(), dynamicQuery, dataDescription);
		} else if (dataDescription.getType() == 132864
				        || dataDescription.getType() == 139011
				        || dataDescription.getType() == 257796
				        || dataDescription.getType() == 2232076
				        ) { 
			// The queriable is found by data source and query name so the parameter mappings can
			// be resolved against it.
			final String dataSourceName = dynamicQuery.getDataDescription().getDataSourceName();
			
			JetUUniverse universe = dynamicQuery.getDataDescription().getCatalog();
			String queryName = dynamicQuery.getDataDescription().getQueryName();
			final JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
			return createMetaDataContainer(dynamicQuery.getMappingNames(), dynamicQuery, queriable, dataDescription);
 
		} else if (dataDescription.getType() == 6){
			return createConstantFormulaContainer(dynamicQuery.getMappingNames(), 
					dataDescription.getConstantFormulas(), dynamicQuery.getParameterValues());

		} else if (dataDescription.getType() == 1) {
			// Code 1 always ends in UnsupportedOperationException, because
			// createUnsupportedContainer throws unconditionally.
			return createUnsupportedContainer(dynamicQuery, dataDescription);
			
		} else {
			throw new IllegalArgumentException("dynamic query type error in DataDescription: "
					+ dataDescription.getType());
		}
	}


	private AttributeContainer createUnsupportedContainer(JDynamicQuery dynamicQuery,
			DataDescription dataDescription) {

		throw new UnsupportedOperationException();
	}

	private AttributeContainer createConstantFormulaContainer(String[] mappingNames, JetRptFormula[] readformulas,
			ParameterValueList values) throws DSException{
		
		// The assert only fires with assertions enabled; without them a null array fails at its
		// first use below with a NullPointerException.
		if(readformulas == null || mappingNames == null){
			assert false : "constant formulas were null";
		}
		
		AttributeContainer container = new AttributeContainer();
		
		boolean isInnerFormula = false;
		
		// Each formula must match some mapping name, compared ignoring case; the first match wins
		// and the mapping keeps the mapping name's spelling. E.g. formula Total with mapping names
		// [total, qty] gives FormulaMapping(total, Formula(Total)), and a formula with no match
		// throws. Mapping names with no formula are allowed.
		for(int i = 0, length = readformulas.length; i < length; i++){
			// Reset for each formula so that a match found for an earlier formula cannot hide a
			// missing one.
			isInnerFormula = false;
			for(int j = 0; j < mappingNames.length; j++){
				if(readformulas[i].getName().equalsIgnoreCase(mappingNames[j])) {
					container.add(new FormulaMapping(mappingNames[j], new Formula(readformulas[i].getName(), readformulas[i])));
					isInnerFormula = true;
					break;
				}
			}
			if(!isInnerFormula){
				throw new RuntimeException("can not found constant formula in mapping names : " + readformulas[i].getName());
			}
		}

		ParamDesc[] paramDescs = values.getParameterDescriptions();
		
		for(int i = 0; i < paramDescs.length; i++){
			// The parameter's type goes through MappingSQLType.mapSQLTypeToInt and then
			// Types.sqlTypeToType to get the data type the mapping stores.
			container.add(new ParameterMapping(paramDescs[i].getName(), new NormalParameter(
					paramDescs[i].getName(), paramDescs[i].isReferedBy(), paramDescs[i].getValue(),
					Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(paramDescs[i].getType())),
					paramDescs[i].getFormat(), -1, -1, -1, paramDescs[i])));
		}
		
		// Display names are the full mapping name list in the caller's order, including names that
		// matched no formula.
		container.setDisplayMappingNames(mappingNames);
		
		return container;
	}

	private AttributeContainer createMetaDataContainer(String[] mappingNames, JDynamicQuery dynamicQuery, final JetUQueriable queriable,
			DataDescription dataDescription) throws DSException {

		// Bind infos tie each mapping name to a result column; without them no fields can be
		// built, so a null array ends in DSException 5031.
		MappingNameBindInfo[] queryBindInfo = dynamicQuery.getDataDescription(). getMappingNameBindInfos();
		if (queryBindInfo == null) {
			throw new DSException(5031, new Object[] { "MappingNameBindInfo was empty" });
 
		}

		// Metadata is read before the container exists, so a failed lookup throws before anything
		// is added.
		ResultSetMetaData metaData = getResultSetMetaData(dynamicQuery, dataDescription);

		AttributeContainer container = new AttributeContainer();
		
		addBoundFields(queryBindInfo, metaData, container);

		// add parameter mappings
		addParameterMappings(dynamicQuery, queriable, container);

		// add formula mappings for mapping names that are formulas
		addMappedFormulas(dynamicQuery.getDataDescription().getCatalog(), dynamicQuery.getDataDescription().getDataSourceName(),
				mappingNames, container);

		// add report formula mappings
		addReportFormulas(dynamicQuery, container);

		container.setDisplayMappingNames(mappingNames);		
		
		// Bind infos are passed on so buildContainer can check that every database field a formula
		// needs is among the bound mapping names.
		return buildContainer(dynamicQuery.getDataDescription().getCatalog(), dynamicQuery.getDataDescription().getDataSourceName(), 
				container, mappingNames, queryBindInfo, dynamicQuery);
	}

	private void addBoundFields(MappingNameBindInfo[] queryBindInfo, ResultSetMetaData metaData, AttributeContainer container)throws DSException {

		RdbDataField rdbDataField = null;

		int colIndex = -1;

		for (int i = 0; i < queryBindInfo.length; i++) {

			colIndex = queryBindInfo[i].getFieldIndex(); // column indexes count from 1

			// Validated first so createBoundField never asks the metadata for a column that does
			// not exist.
			checkColumnIndex(colIndex, metaData);

			rdbDataField = createBoundField(queryBindInfo[i], metaData, colIndex, i);

			container.add(rdbDataField);
		}
	}

	private RdbDataField createBoundField(MappingNameBindInfo queryBindInfo,
			ResultSetMetaData metaData, int colIndex, int index) throws DSException {

		RdbDataField rdbDataField = null;

		try {
			// Column name, type, nullability, precision and scale come from the metadata at
			// colIndex; the alias is the caller's mapping name, not the column name.
			String columnName = metaData.getColumnName(colIndex);

			String displayName = queryBindInfo.getMappingName();

			int columnType = metaData.getColumnType(colIndex);

			int isNullable = metaData.isNullable(colIndex);

			int length = metaData.getPrecision(colIndex);

			int precision = metaData.getPrecision(colIndex);

			int scale = metaData.getScale(colIndex);

			rdbDataField = new RdbDataField(columnName);

			rdbDataField.setAliasName(displayName);

			rdbDataField.setFieldIndex(colIndex);

			// The JDBC type int is converted to the library's data type here; the raw int is not
			// kept on the field.
			rdbDataField.setDataType(Types.sqlTypeToType(columnType));

			rdbDataField.setIsNullable(isNullable);

			rdbDataField.setLength(length);

			rdbDataField.setPrecision(precision);

			rdbDataField.setScale(scale);

			rdbDataField.setFieldIndex(queryBindInfo.getFieldIndex());
		} catch (SQLException e) {
			throw new DSException(5033, new Object[] { "can not found collum : " + e.getMessage() }, e);
		}

		return rdbDataField;
	}

	private void checkColumnIndex(int colIndex, ResultSetMetaData metaData) throws DSException {
		try {
			// Valid indexes run from 1 to the column count; e.g. with 3 columns, 0 and 4 both
			// throw DSException 5035 while 1 to 3 pass. That DSException is not an SQLException,
			// so it passes the catch below unchanged.
			if (colIndex<1||colIndex > metaData.getColumnCount()) {
				throw new DSException(5035, new Object[] { "col index out of bounds : " + colIndex });
			}
		} catch (SQLException e) {
			throw new DSException(5036, new Object[] { "can't get column count" });
		}		
	}

	private ResultSetMetaData getResultSetMetaData(JDynamicQuery dynamicQuery, DataDescription dataDescription)
			throws DSException {

		ResultSet resultSet = null;

		ResultSetMetaData metaData = null;
		try {
			// Three codes get metadata three ways: an existing result set from the description, a
			// query run on the description's connection, or a query on a new connection opened
			// from driver, URL and credentials.
			if (dataDescription.getType() == 132864) {
				resultSet = dynamicQuery.getDataDescription().getResultSet();
				metaData = resultSet.getMetaData();
			} else if (dataDescription.getType() == 139011) {
				// These null checks throw IllegalArgumentException inside the try, so the generic
				// catch below rewraps them as DSException 5030.
				if (dataDescription.getConnection() == null) {
					throw new IllegalArgumentException("DataDescription getConnection was null");
				} else if (dataDescription.getSql() == null) {
					throw new IllegalArgumentException("DataDescription getSql was null");
				}
				resultSet = dataDescription.getConnection().createStatement().executeQuery(dataDescription.getSql());
				metaData = resultSet.getMetaData();
			} else if (dataDescription.getType() == 257796) {
				if (dataDescription.getDriver() == null) {
					throw new IllegalArgumentException("DataDescription getDriver was null");
				} else if (dataDescription.getURL() == null) {
					throw new IllegalArgumentException("DataDescription getURL was null");
				} else if (dataDescription.getUsername() == null) {
					throw new IllegalArgumentException("DataDescription getUsername was null");
				} else if (dataDescription.getPassword() == null) {
					throw new IllegalArgumentException("DataDescription getPassword was null");
				} else if (dataDescription.getSql() == null) {
					throw new IllegalArgumentException("DataDescription getSql was null");
				} 
				// Loading and instantiating the driver class lets an older JDBC driver register
				// itself with DriverManager before getConnection is called.
				final Class driverClz = Class.forName(dataDescription.getDriver());					
				driverClz.newInstance();
        final Connection conn = DriverManager.getConnection(dataDescription.getURL(),
								        		    																dataDescription.getUsername(),
								        		    																dataDescription.getPassword());
				resultSet = conn.createStatement().executeQuery(dataDescription.getSql());
				metaData = resultSet.getMetaData();				

			} 
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(5030, new Object[] { "SQLException : " + e.getMessage() }, e);
		}

		return metaData;
	}

	private AttributeContainer createResourceContainer(String[] mappingNames, 
			JDynamicQuery dynamicQuery, DataDescription dataDescription) throws DSException {
		String dataSourceName = dynamicQuery.getDataDescription().getDataSourceName();
		
		JetUUniverse universe = dynamicQuery.getDataDescription().getCatalog();
		String queryName = dynamicQuery.getDataDescription().getQueryName();
		// Found by data source and query name; used here only for the parameter mappings.
		JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, queryName);

		AttributeContainer attributeContainer = new AttributeContainer();
		
		addResourceFields(mappingNames, dataSourceName, universe, attributeContainer);

		// add parameter mappings
		addParameterMappings(dynamicQuery, queriable, attributeContainer);

		// add formula mappings for mapping names that are formulas
		addMappedFormulas(dynamicQuery.getDataDescription().getCatalog(), dynamicQuery.getDataDescription().getDataSourceName(), 
				mappingNames, attributeContainer);

		addReportFormulas(dynamicQuery, attributeContainer);
		
		adjustContainer(attributeContainer);
		
		attributeContainer.setDisplayMappingNames(mappingNames);
		
		// No bind infos are passed, so buildContainer skips the dependent database field check on
		// this path.
		return buildContainer(dynamicQuery.getDataDescription().getCatalog(), dynamicQuery.getDataDescription().getDataSourceName(), 
				attributeContainer, mappingNames, null, dynamicQuery);
	}

	private void addResourceFields(String[] mappingNames, String dataSourceName, 
			JetUUniverse universe, AttributeContainer attributeContainer) throws DSException {

		DSDataField rdbDataField = null;

		JetUResourceEntity resourceByName = null;

		for (int i = 0; i < mappingNames.length; i++) {
			resourceByName = universe.getResourceByName(dataSourceName, null, mappingNames[i]);
			// A missing resource stops the whole build, naming the mapping name and the data
			// source.
			if(resourceByName == null)throw new IllegalArgumentException("can not found resource entity : ["+mappingNames[i]+"] in database: [" + dataSourceName+"]");
			// A new Hashtable is passed on each call, so no map is shared between fields; a null
			// result is skipped rather than added.
			rdbDataField = QueryTransform.createRdbDataField(resourceByName, new Hashtable());
			if(rdbDataField !=null)attributeContainer.add(rdbDataField);
		}

	}

	private void adjustContainer(AttributeContainer attributeContainer) {
		// do nothing
	}

	private void addMappedFormulas(JetUUniverse universe, 
			String dataSourceName, String[] mappingNames, AttributeContainer attributeContainer)
			throws DSException {

		JetUFormula formulaObject;

		FormulaMapping needDbFieldMapping;
		
		JetUResourceEntity resourceEntity = null;

		for (String mappingName : mappingNames) {
			
			// Names whose resource is not a JetUFormula, including names with no resource at all,
			// fail the instanceof test and are skipped.
			resourceEntity = universe.getResourceByName(dataSourceName, null, mappingName);
				
			if(resourceEntity instanceof JetUFormula){
				formulaObject = (JetUFormula) resourceEntity;
				needDbFieldMapping = QueryTransform.createFormulaMapping(formulaObject);
				needDbFieldMapping.dump();
				attributeContainer.add(needDbFieldMapping);	
			}
		}
	}

	private void addReportFormulas(JRawDataQuery dynamicQuery, AttributeContainer attributeContainer)
			throws DSException {

		Iterator<JetUFormula> iterator = dynamicQuery.getReportFormulas().values().iterator();

		JetUFormula formulaObject;

		FormulaMapping mapping;

		while (iterator.hasNext()) {
			formulaObject = iterator.next();
			
			// only constant and pass-one formulas are added
			if(QueryTransform.isConstantFormula(formulaObject) 
					|| QueryTransform.isPass1Formula(formulaObject)){
				mapping = QueryTransform.createFormulaMapping(formulaObject);
				attributeContainer.add(mapping);				
			}
		}
	}

	private AttributeContainer buildContainer(JetUUniverse catalog, String dataSourceName,
			AttributeContainer container, String[] mappingNames, MappingNameBindInfo[] bindInfos,
			JDynamicQuery dynamicQuery) throws DSException {

		// The environment starts from the container's output function mapping names as they stand
		// now, with formulas looked up in the catalog and the report's own formulas, so everything
		// added before this call is what the dependency search sees.
		FormulaEnvTools envTools = new FormulaEnvTools(container.getOutputFunctionMappingNames(), 
				new FormulaFetcher4Universe(catalog,dataSourceName, RawDataQueryTools.getReportDefineJetRptFormulas(dynamicQuery)));
		
		// Checked before dependent formulas are added, so a missing database field fails before
		// the container grows.
		checkDependentDbFields(bindInfos, envTools);

		addDependentFormulas(catalog, dataSourceName, container, envTools);

		return container;
	}

	private void addDependentFormulas(JetUUniverse catalog, String dataSourceName, AttributeContainer container, FormulaEnvTools envTools) throws DSException {
		
		// Each name some formula needs is looked up in the catalog; only names that resolve to a
		// JetUFormula are added, so needed database fields are never added here.
		String[] mappingNames = envTools.getAllNeedFormulaMappingNames();
		
		JetUFormula formulaObject;
		
		FormulaMapping dependedMapping;
		
		JetUResourceEntity resourceEntity;
	
		for(int i = 0; i < mappingNames.length; i++){
			
			resourceEntity = catalog.getResourceByName(dataSourceName, null, mappingNames[i]);
			
			if(resourceEntity instanceof JetUFormula){
				formulaObject = (JetUFormula) resourceEntity;
				dependedMapping = QueryTransform.createFormulaMapping(formulaObject);
				dependedMapping.dump();				
				container.add(dependedMapping);	
			}
		}
	}

	private void checkDependentDbFields(MappingNameBindInfo[] bindInfos, FormulaEnvTools envTools) {
		
		String[] dependedMappingNames = envTools.getAllNeedDbFieldMappingNames();
		// With null bind infos, as on the resource path, no check runs; otherwise each needed
		// field must match a bound mapping name ignoring case, e.g. needed AMOUNT matches bind
		// name amount.
		if(bindInfos != null){
			for(int i = 0, length = dependedMappingNames.length; i < length; i++){
				if(!containsMappingName(bindInfos, dependedMappingNames[i])){
					throw new IllegalArgumentException("dependent db field not contained in mapping names : " + dependedMappingNames[i]);
				}
			}
		}
	}

	private boolean containsMappingName(MappingNameBindInfo[] bindInfos, String name) {		
		for(int i = 0, length = bindInfos.length; i < length; i++){
			if(bindInfos[i].getMappingName().equalsIgnoreCase(name))return true;
		}
		
		return false;
	}

	private void addParameterMappings(JDynamicQuery dynamicQuery, JetUQueriable queriable,
			AttributeContainer container) throws DSException {

		ParamDesc[] paramDessc;

		ParameterValueList valueList = dynamicQuery.getParameterValues();

		// A null or empty value list adds no parameter mappings; otherwise one mapping is added
		// per parameter description, each resolved against the catalog, data source and queriable.
		if (valueList != null && valueList.size() > 0) {

			paramDessc = valueList.getParameterDescriptions();
			for (int i = 0, length = paramDessc.length; i < length; i++) {
				ParameterMapping mapping = QueryTransform.createParameterMapping(dynamicQuery.getDataDescription().getCatalog(), 
						dynamicQuery.getDataDescription().getDataSourceName(), queriable, paramDessc[i]);
				container.add(mapping);
			}
		}

	}
}
