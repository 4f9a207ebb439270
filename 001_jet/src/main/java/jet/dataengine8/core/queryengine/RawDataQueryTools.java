/*
 * Checks raw-data queries against catalog restrictions and resolves the catalog, data source,
 * query name and connection behind each query kind. It also turns a catalog query into a
 * relational expression tree. getRelationExpression is the main path. It merges search conditions
 * from column conditions, search groups, an additional expression string and a caller-supplied
 * expression, then pulls in the attributes those conditions name. It projects each relation model,
 * joins the projections in the order JoinArithmetic sorts them, and layers EXTEND, SELECT, SORT
 * and a final PROJECT on top. The expression, operator and operator-info factories are static
 * state shared by all methods; init creates them once, and getRelationExpression, parseJoins and
 * createOP call it first.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.expression.relational.ISingleRelationExpression;
import com.mirevo.dataservice.api.expression.relational.localrelation.IJoinOperator;
import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.expression.executor.conditiontools.ExpressionInit;
import com.mirevo.dataservice.expression.relational.BinaryRelationExpressionImpl;
import com.mirevo.dataservice.expression.relational.LocalJoinInformation;
import com.mirevo.dataservice.expression.relational.localrelation.ThetaJoinImpl;
import com.mirevo.dataservice.relational.datasource.ADataField;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlRelationModel;
import jet.dataengine8.util.SFT;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ParseParametersForQuery;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.JoinArithmetic;
import jet.dataengine8.core.queryengine.transform.JoinObject;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;

/**
 * Holds only static members, so callers use the class without creating an instance.
 */
public class RawDataQueryTools {

	private static DSLog logger = DSLog.getDSLog(RawDataQueryTools.class.getName());
	/**
	 * Guards init so the three factories below are fetched only once; it becomes true only after
	 * all three assignments succeed.
	 */
	private static boolean initialized = false;
	private static IExpressionFactory expressionFactory;
	private static IOperatorFactory operatorFactory;
	private static IOperatorInforFactory operatorInfoFactory;

	/**
	 * Synchronized, so concurrent first callers cannot interleave the assignments; if any factory
	 * lookup throws ConditionException, initialized stays false and the next call tries again.
	 */
	private static synchronized void init() throws ConditionException {
		if (initialized) {
			return;
		}
		expressionFactory = ExpressionFactoryCreator.getIExpressionFactory();
		operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();
		operatorInfoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		initialized = true;
	}

	/**
	 * Returns a list of DSException objects, each naming one restriction the query breaks; the
	 * exceptions are collected, not thrown. DynamicQuery yields SFT.ZERO_ARRAY_LIST instead of a
	 * new list, and any other query class raises a RuntimeException.
	 */
	public static List queryValidata(JRawDataQuery query, MetadataContainer metadataContainer) throws DSException {
		List errorList = new ArrayList();
		if (query instanceof DataSourceQuery || query instanceof DemandQuery) {
			// Type 0 selects the restriction check inside collectQueryList.
			errorList.addAll(collectQueryList(query, 0));
		} else if (query instanceof DynamicQuery) {
			errorList = SFT.ZERO_ARRAY_LIST;
		} else {
			throw new RuntimeException();
		}
		return errorList;
	}

	/**
	 * For type 0 it runs checkQueryRestrictions on a DataSourceQuery or DemandQuery and returns
	 * null for other query classes; any other type returns SFT.ZERO_ARRAY_LIST.
	 */
	private static List collectQueryList(JRawDataQuery query, int type) throws DSException {
		List errorList = null;
		switch (type) {
			case 0:
				if (query instanceof DataSourceQuery || query instanceof DemandQuery) {
					errorList = checkQueryRestrictions(query);
				}
				break;
			default:
				if (errorList == null) {
					errorList = SFT.ZERO_ARRAY_LIST;
				}
				break;
		}
		return errorList;
	}

	/**
	 * Adds one DSException per broken restriction: a JDBC connection, a queriable that is not a
	 * JetUQuery, union parts, DISTINCT, mapping names not shown, and each selected column that
	 * resolves to a JetUCompColQueryField. A JDBC connection and a non-JetUQuery queriable can
	 * both be reported in the same call.
	 */
	private static List checkQueryRestrictions(JRawDataQuery dsQuery)
			throws DSException {
		List restrictionList = new ArrayList();
		JetUQueriable jetUQueriable = getJetUQueriable(dsQuery);

		// getConnection resolves the queriable a second time and returns null when the catalog,
		// data source or query name is missing, so such a query passes this check.
		if (getConnection(dsQuery) instanceof JetUJDBCConnection) {
			restrictionList.add(new DSException(11402));
		}

		JetUQuery query = null;
		if (jetUQueriable instanceof JetUQuery) {
			query = (JetUQuery) jetUQueriable;
		} else {
			restrictionList.add(new DSException(11403));
		}
		// The early return is needed because every later check reads this JetUQuery's PSQL query.
		if (query == null) {
			return restrictionList;
		}

		JetUUniverse universe = null;
		String dataSourceName = null;
		// Only these two classes reach this method through queryValidata, so universe and
		// dataSourceName are set for every such call.
		if (dsQuery instanceof DataSourceQuery) {
			universe = ((DataSourceQuery) dsQuery).getCatalog();
			dataSourceName = ((DataSourceQuery) dsQuery).getDataSourceName();
		} else if (dsQuery instanceof DemandQuery) {
			universe = ((DemandQuery) dsQuery).getCatalog();
			dataSourceName = ((DemandQuery) dsQuery).getDataSourceName();
		}

		RptPsqlQuery rptPsqlQuery = query.getPsqlQuery();
		List unionList = rptPsqlQuery.getUnionVector();
		// A null union vector and an empty one both pass.
		if (unionList != null && unionList.size() > 0) {
			restrictionList.add(new DSException(11404));
		}
		if (rptPsqlQuery.isDistinct()) {
			restrictionList.add(new DSException(11405));
		}
		if (!rptPsqlQuery.isShowMappingName()) {
			restrictionList.add(new DSException(11406));
		}

		List selectList = rptPsqlQuery.getSelColsVector();
		Object object = null;
		Object reource = null;
		// Each selected column is looked up in the catalog by its mapping name, so several
		// computed columns add several entries, one per column.
		for (int i = 0, length = selectList.size(); i < length; i++) {
			PsqlSelColumn psc = (PsqlSelColumn) selectList.get(i);
			JetUResourceEntity resource = universe.getResourceByName(dataSourceName, null, psc.getMappingName());
			if (resource instanceof JetUCompColQueryField) {
				restrictionList.add(new DSException(11407));
			}
		}
		return restrictionList;
	}

	/**
	 * Plain catalog lookup by data source and resource name; the overload below calls it only
	 * after checking that all three arguments are present.
	 */
	public static JetUQueriable getJetUQueriable(JetUUniverse catalog, String dsName, String queryName) throws DSException {
		return catalog.getQueriableByResourceName(dsName, queryName);
	}

	/**
	 * For DynamicQuery only the data description types listed below carry a data source. Any other
	 * type, and any other query class, fails an assertion when assertions are enabled and
	 * otherwise returns null.
	 */
	public static String getDataSourceName(JRawDataQuery query) throws DSException {
		String dsName = null;
		if (query instanceof DataSourceQuery) {
			dsName = ((DataSourceQuery) query).getDataSourceName();
		} else if (query instanceof DemandQuery) {
			dsName = ((DemandQuery) query).getDataSourceName();
		} else if (query instanceof DynamicQuery){
			DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
			// data description types that carry a data source
			switch (dataDescription.getType()) {
				case 1:
				case 6:
				case 1797:
				case 2818:
				case 132864:
				case 139011:
				case 257796:
				case 1840903:
				case 1959688:
					dsName = dataDescription.getDataSourceName();;
					break;
				default :
					assert false : "Unknow DataDescription Type " + dataDescription.getType();
			}
		} else {
			assert false : "Unknow QueryType Type " + query.getClass().getName();
		}
		return dsName;
	}


	/**
	 * Uses the same dispatch as getDataSourceName but returns the catalog; unrecognized kinds give
	 * null when assertions are disabled.
	 */
	public static JetUUniverse getUniverse(JRawDataQuery query) throws DSException {
		JetUUniverse universe = null;
		if(query instanceof DataSourceQuery) {
			universe = ((DataSourceQuery)query).getCatalog();
		} else if(query instanceof DemandQuery) {
			universe = ((DemandQuery)query).getCatalog();
		} else if (query instanceof DynamicQuery){
			DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
			switch (dataDescription.getType()) {
				case 1:
				case 6:
				case 1797:
				case 2818:
				case 132864:
				case 139011:
				case 257796:
				case 1840903:
				case 1959688:
					universe = dataDescription.getCatalog();
					break;
				default :
					assert false : "Unknow DataDescription Type " + dataDescription.getType();
			}
		} else {
			assert false : "Unknow QueryType Type " + query.getClass().getName();
		}
		return universe;
	}

	/**
	 * Uses the same dispatch again and returns the query name, or null for kinds it does not
	 * recognize.
	 */
	public static String getQueryName(JRawDataQuery query) throws DSException {
		String queryName = null;
		if (query instanceof DataSourceQuery) {
			queryName = ((DataSourceQuery) query).getQueryName();
		} else if (query instanceof DemandQuery) {
			queryName = ((DemandQuery) query).getQueryName();
		} else if (query instanceof DynamicQuery){
			DataDescription dataDescription = ((DynamicQuery)query).getDataDescription();
			switch (dataDescription.getType()) {
				case 1:
				case 6:
				case 1797:
				case 2818:
				case 132864:
				case 139011:
				case 257796:
				case 1840903:
				case 1959688:
					queryName = dataDescription.getQueryName();
					break;
				default :
					assert false : "Unknow DataDescription Type " + dataDescription.getType();
			}
		} else {
			assert false : "Unknow QueryType Type " + query.getClass().getName();
		}
		return queryName;
	}

	/**
	 * Gathers the catalog, data source and query name in a single pass with the same dispatch as
	 * the getters above, then looks up the queriable.
	 */
	public static JetUQueriable getJetUQueriable(JRawDataQuery dataEngineQuery) throws DSException {
		JetUUniverse catalog = null;
		String datasource = null;
		String queryName = null;
		if (dataEngineQuery instanceof DataSourceQuery) {
			DataSourceQuery query = (DataSourceQuery)dataEngineQuery;
			catalog = query.getCatalog();
			datasource = query.getDataSourceName();
			queryName = query.getQueryName();
		} else if (dataEngineQuery instanceof DemandQuery) {
			DemandQuery query = (DemandQuery)dataEngineQuery;
			catalog = query.getCatalog();
			datasource = query.getDataSourceName();
			queryName = query.getQueryName();
		} else if (dataEngineQuery instanceof DynamicQuery){
			DataDescription dataDescription = ((DynamicQuery)dataEngineQuery).getDataDescription();
			switch (dataDescription.getType()) {
				case 1:
				case 6:
				case 1797:
				case 2818:
				case 132864:
				case 139011:
				case 257796:
				case 1840903:
				case 1959688:
					catalog = dataDescription.getCatalog();
					datasource = dataDescription.getDataSourceName();
					queryName = dataDescription.getQueryName();
					break;
				default :
					assert false : "Unknow DataDescription Type " + dataDescription.getType();
			}
		} else {
			assert false : "Unknow QueryType Type " + dataEngineQuery.getClass().getName();
		}
		// Any missing piece, including a query name that is empty or only whitespace, yields null
		// instead of a lookup; getConnection and checkQueryRestrictions both depend on this null.
		if (catalog == null || datasource == null || StringTools.isEmptyStringWithTrim(queryName)) {
			return null;
		}
		return getJetUQueriable(catalog, datasource, queryName);
	}

	/**
	 * Returns the connection of the database that owns the resolved queriable, or null when no
	 * queriable can be resolved.
	 */
	public static JetUConnection getConnection(JRawDataQuery query) throws DSException {
		JetUQueriable parent = getJetUQueriable(query);
		if (parent != null) {
			return parent.getDatabase().getConnection();
		} else {
			return null;
		}
	}

	/**
	 * Maps a catalog resource name to a schema attribute. A JetUField becomes a data field aliased
	 * to the requested name. Without a schema, a fresh RDB data field and a one-field
	 * RdbRelationModel for its table are built; with a schema, the field is taken from the
	 * schema's model for that table. A JetUFldQueryField becomes an AliasFieldMapping over the
	 * schema field. Unknown names and other resource kinds return null, and modelCache, when
	 * given, records the relation models touched.
	 */
	public static JAttribute getDataField(JTransformRelationSchema schema, JetUUniverse catalog, String dataSource,
										  String attributeName, Hashtable modelCache) throws DSException {
		JetUResourceEntity resource = catalog.getResourceByName(dataSource, null, attributeName);
		if (resource == null) {
			return null;
		}
		if (resource instanceof JetUField) {
			JetUField field = (JetUField) resource;
			String fieldName = field.getFldName();
			String tableName = field.getTable().getTableName();
			JDataField dataField;
			if (schema == null) {
				// index 2 receives the catalog name, index 3 the schema name
				String[] nameParts = new String[4];
				dataField = QueryTransform.createRdbDataFiledWithoutRebRelationModel(resource, nameParts);
				JRelationModel model = new RdbRelationModel(tableName);
				// The entry is added only when none exists under the table name, and it is keyed
				// by the alias set on the previous line.
				if (modelCache != null && modelCache.get(tableName) == null) {
					model.setAliasName(field.getTable().getResourceName());
					modelCache.put(model.getAliasName(), model);
				}
				((RdbRelationModel) model).setCatalogName(nameParts[2]);
				((RdbRelationModel) model).setSchemaName(nameParts[3]);
				// The model lists the field here, and the field's relation model is set just
				// below, so each can reach the other.
				model.addContentElement(dataField);
				((RdbDataField) dataField).setRelationModel((RelationModel) model);
			} else {
				// This branch requires the schema to define a model for the field's table; that
				// model is recorded in modelCache under the table name.
				JRelationModel relationModel = schema.getRelationModel(tableName);
				if (modelCache != null) {
					modelCache.put(tableName, relationModel);
				}
				dataField = relationModel.getDataField(fieldName);
			}
			// The alias is set to the name that was asked for, so the returned field answers to
			// the same name the caller used.
			dataField.setAliasName(attributeName);
			return dataField;
		}
		if (resource instanceof JetUFldQueryField) {
			JetUFldQueryField queryField = (JetUFldQueryField) resource;
			String fieldName = queryField.getFldName();
			String corrName = queryField.getCorrName();
			String tableName = queryField.getTableName();
			String resourceName = queryField.getResourceName();
			// Here schema is read without a null test, so resolving a JetUFldQueryField requires a
			// schema.
			ADataField dataField = (ADataField) schema.getRelationModel(tableName).getDataField(fieldName);
			return new AliasFieldMapping(fieldName, dataField, resourceName, corrName);
		}
		return null;
	}

	/**
	 * Settles the search condition, adds the attributes it depends on and wraps each relation
	 * model in a PROJECT of the fields in use. It then combines the projections by join or
	 * CARTESIAN product and wraps the result with EXTEND for functions and constant formulas,
	 * SELECT for the search condition and SORT for innerSortExp. A last PROJECT is added when
	 * there are more elements than display names. Each wrapper's name embeds its child's name, so
	 * the final name reads like the expression, for example SELECT (EXTEND (...)).
	 */
	public static IRelationExpression getRelationExpression(JTransformRelationSchema schema,
														    JetUQuery query,
														    AttributeContainer attContainer,
														    ResourceContainer resourceContainer,
														    ITupleExpression searchExpression,
														    ISortExpression innerSortExp,
														    ParameterValueList pvList,
														    String queryName,
														    String dataSource,
														    JetUUniverse catalog,
														    String additionExpression,
														    boolean ignoreSearchExpressionInQuery,
														    String[] joinNames) throws ConditionException, DSException {
		// The factories must exist before any expression below is built.
		init();

		ITupleExpression query_searchExpression = null;
		// When the query's own conditions are ignored, only the caller's searchExpression is used,
		// and it may be null.
		if (ignoreSearchExpressionInQuery) {
			if (searchExpression != null) {
				query_searchExpression = searchExpression;
			}
		} else {
			// Otherwise the condition built from column conditions and search groups, the parsed
			// additionExpression and the caller's searchExpression are ANDed, skipping any that
			// are null; with only the last two present, the result is additionExp AND
			// searchExpression.
			ITupleExpression searchExpInTuple = (ITupleExpression) buildSearchExpression(query, dataSource, queryName, catalog, pvList, attContainer);
			ITupleExpression additionExp = (ITupleExpression) parseOptionalExpression(additionExpression, attContainer, query.getPsqlQuery());
			if (searchExpInTuple != null) {
				query_searchExpression = searchExpInTuple;
				if (additionExp != null) {
					query_searchExpression = ExpressionToolKit.buildAndExpression(searchExpInTuple, additionExp);
				}
			} else if (additionExp != null) {
				query_searchExpression = additionExp;
			}

			if (query_searchExpression != null) {
				if (searchExpression != null) {
					query_searchExpression = ExpressionToolKit.buildAndExpression(query_searchExpression, searchExpression);
				}
			} else if (searchExpression != null) {
				query_searchExpression = searchExpression;
			}
		}
		if (query_searchExpression != null) {
			// References the container does not hold yet are resolved through getDataField and
			// added, so the SELECT built later can bind each name it uses.
			String[] dependentNames = ExpressionToolKit.getDependentRefNames(query_searchExpression);
			if (dependentNames != null) {
				// The query's relation models are indexed by upper-cased alias and passed to
				// getDataField as its model cache.
				Hashtable model = new Hashtable();
				RdbRelationModel[] relationModels = attContainer.getAllRelationModelsFromQuery();
				for (int i = 0, length = relationModels.length; i < length; i++) {
					model.put(relationModels[i].getAliasName().toUpperCase(), relationModels[i]);
				}
				for (int i = 0, length = dependentNames.length; i < length; i++) {
					// Names are compared ignoring case, so a reference that differs only in case
					// from an existing attribute is not added again.
					if (!attContainer.isContainsIgnoreCase(dependentNames[i])) {
						JAttribute attribute = getDataField(schema, catalog, dataSource, dependentNames[i], model);
						if (attribute != null) {
							attContainer.add(attribute);
						}
					}
				}
			}

			// A formula reference is added only when the resource container holds it and reports
			// it as a formula; the container's current attribute is then cast to FormulaMapping.
			dependentNames = ExpressionToolKit.getDependentForNames(query_searchExpression);
			if (dependentNames != null) {
				for (int i = 0; i < dependentNames.length; i++) {
					if (resourceContainer.containsIgnoreCase(dependentNames[i]) && resourceContainer.wasFormula()) {
						FormulaMapping mapping = (FormulaMapping) resourceContainer.getJAttribute();
						if (mapping != null) {
							attContainer.add(mapping);
						}
					}
				}
			}
		}


		// Each transform relation model found while parsing becomes a relation-model expression
		// keyed by its name; RDB and XML models raise UnsupportedOperationException.
		RelationModel[] relationModels = attContainer.getAllRelationModelsFromParse();
		List modelNames = new ArrayList();
		Hashtable modelCache = new Hashtable();
		for (int i = 0, length = relationModels.length; i < length; i++) {
			if (relationModels[i] instanceof TransformRelationModel) {
				IRelationModelExpression exp = expressionFactory.createRelationModelExp(relationModels[i].getName(),
															   							relationModels[i].getName(),
															   							schema,
															   							relationModels[i]);
				modelNames.add(exp.getName());
				modelCache.put(relationModels[i].getName(), exp);
			} else if (relationModels[i] instanceof RdbRelationModel) {
				throw new UnsupportedOperationException();
			} else if (relationModels[i] instanceof XmlRelationModel) {
				throw new UnsupportedOperationException();
			}
		}

		// pjModelCache maps keys of the form PROJECT(modelName) to the projection over that model,
		// and names keeps the same keys in creation order for the CARTESIAN step further down.
		Hashtable pjModelCache = new Hashtable();
		String[][] columns = null;
		List fieldNames = new ArrayList();
		List aliasNames = new ArrayList();
		List names = new ArrayList();
		Object placeholder = null;
		// Each pass projects one parsed model onto those of its fields that the attribute
		// container holds, matching them by their name in the data source.
		for (int i = 0; i < modelNames.size(); i++) {
			JDataField[] fields = relationModels[i].getDataFields();
			for (int j = 0, len = fields.length; j < len; j++) {
				if (attContainer.getElementByNameInDsName(((DSDataField)fields[j]).getNameInDs()) != null) {
					aliasNames.add(fields[j].getAliasName());
					fieldNames.add(((JDSDataField) fields[j]).getName());
				}
			}
			// Row 0 holds the field names and row 1 the aliases they are projected as; for
			// example, fields A and B aliased X and Y give {{A, B}, {X, Y}}.
			columns = new String[2][aliasNames.size()];
			for (int k = 0, len = columns[0].length; k < len; k++) {
				columns[0][k] = (String) fieldNames.get(k);
				columns[1][k] = (String) aliasNames.get(k);
			}
			String pjName = "PROJECT" + "(" + (String) modelNames.get(i) + ")";
			names.add(pjName);
			pjModelCache.put(pjName, expressionFactory.createSingleRelationExp(pjName,
					operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(columns)),
					(IRelationExpression)modelCache.get((String)modelNames.get(i))));
			// The scratch lists are cleared so the next model starts empty, and they are reused in
			// the alias-mapping loop below.
			aliasNames.clear();
			fieldNames.clear();
		}

		// Aliased relation models are registered under their alias names, which are the keys the
		// alias projections below look up in modelCache.
		RelationModel[] allAliasRelationModel = attContainer.getAllAliasRelationModels();
		String[] allModelName = attContainer.getAllAliasRelationModelNames();
		for (int i = 0, length = allAliasRelationModel.length; i < length; i++) {
			if (allAliasRelationModel[i] instanceof TransformRelationModel) {
				IRelationModelExpression exp = expressionFactory.createRelationModelExp(allModelName[i],
						allModelName[i],
						schema,
						allAliasRelationModel[i]);
				modelNames.add(exp.getName());
				modelCache.put(allModelName[i], exp);
			} else if (allAliasRelationModel[i] instanceof RdbRelationModel) {
				throw new UnsupportedOperationException();
			} else if (allAliasRelationModel[i] instanceof XmlRelationModel) {
				throw new UnsupportedOperationException();
			}
		}

		// Each row holds the alias field mappings of one model, and the model name is read from
		// the row's first mapping, so every row must contain at least one mapping.
		AliasFieldMapping[][] mappings = attContainer.getAllAliasFieldMappingDispenseRelationModels();
		String[][] projectDefineArray = null;
		for (int i = 0, length = mappings.length; i < length; i++) {
			for (int j = 0, len = mappings[i].length; j < len; j++) {
				fieldNames.add(mappings[i][j].getName());
				aliasNames.add(mappings[i][j].getAliasName());
			}

			String modelName = mappings[i][0].getRelationModelName();
			columns = new String[2][aliasNames.size()];
			for (int k = 0, len = columns[0].length; k < len; k++) {
				columns[0][k] = (String) fieldNames.get(k);
				columns[1][k] = (String) aliasNames.get(k);
			}
			String pjName = "PROJECT" + "(" + modelName + ")";
			names.add(pjName);
			pjModelCache.put(pjName, expressionFactory.createSingleRelationExp(pjName,
					operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(columns)),
					(IRelationExpression)modelCache.get(modelName)));
			aliasNames.clear();
			fieldNames.clear();
		}

		// JoinArithmetic groups the joins. Each inner array is folded left to right into one
		// expression, and the groups are then combined by CARTESIAN product.
		JoinObject[] allJoinObj = parseJoins(query, joinNames);
		JoinObject[][] sortedJoins = new JoinArithmetic(allJoinObj).getSortedJoin();

		IRelationExpression leftExp = null;
		IRelationExpression rightExp = null;
		IRelationExpression cacheExp = null;
		IRelationExpression lastExp = null;
		for (int i = 0, len = sortedJoins.length; i < len; i++) {
			for (int j = 0, length = sortedJoins[i].length; j < length; j++) {
				JoinObject joinObject = sortedJoins[i][j];
				// The first join of a group starts from the projection of its first model, which
				// is removed from pjModelCache so it cannot be used a second time.
				if (j == 0) {
					leftExp = (ISingleRelationExpression) pjModelCache.get("PROJECT(" + joinObject.getRelationModelName1() + ")");
					pjModelCache.remove("PROJECT(" + joinObject.getRelationModelName1() + ")");
				} else {
					leftExp = lastExp;

				}
				// The right side is whichever of the join's two models is not already inside the
				// left expression.
				String[] nodeNames = ExpressionToolKit.getDependentRelationModelExpressionNames(leftExp);
				if (StringTools.contains(joinObject.getRelationModelName1(), nodeNames)) {
					rightExp = (ISingleRelationExpression) pjModelCache.get("PROJECT(" + joinObject.getRelationModelName2() + ")");
					pjModelCache.remove("PROJECT(" + joinObject.getRelationModelName2() + ")");
				} else {
					rightExp = (ISingleRelationExpression) pjModelCache.get("PROJECT(" + joinObject.getRelationModelName1() + ")");
					pjModelCache.remove("PROJECT(" + joinObject.getRelationModelName1() + ")");
				}
				// A null right side means no unused projection is left for this join. When the
				// left expression is a theta join, this join's condition is ANDed onto it; the
				// left expression is then carried forward unchanged.
				if (rightExp == null) {
					if (leftExp instanceof BinaryRelationExpressionImpl) {
						IRelationOperator operator = ((BinaryRelationExpressionImpl) leftExp).getOperator();
						if (operator instanceof ThetaJoinImpl) {
							LocalJoinInformation info = (LocalJoinInformation) ((ThetaJoinImpl) operator).getOperatorInformation();
							info.setJoinConditionExpression(ExpressionToolKit.buildAndExpression(info.getJoinConditionExpression(),
									joinObject.getJoinExp()));
						} else {
							// do nothing
						}
					}
					lastExp = leftExp;
					continue;
				}
				IJoinOperator operator = null;
				switch (joinObject.getJoinState()) {
					// inner and self join
					case 0 :
					case 4 :
						operator = operatorFactory.createThetaJoinOp(operatorInfoFactory.createThetaJoinInfo(joinObject.getJoinExp(), 1));
						break;
					// full outer join
					case 1 :
						operator = operatorFactory.createFullOuterJoinOp(operatorInfoFactory.createFullOuterJoinInfo(joinObject.getJoinExp(), 1));
						break;
					// left outer join
					case 2 :
						operator = operatorFactory.createLeftOuterJoinOp(operatorInfoFactory.createLeftOuterJoinInfo(joinObject.getJoinExp(), 1));
						break;
					// right outer join
					case 3 :
						operator = operatorFactory.createRightOuterJoinOp(operatorInfoFactory.createRightOuterJoinInfo(joinObject.getJoinExp(), 1));
						break;
					// Any join state other than 0 to 4 raises UnsupportedOperationException.
					default :
						throw new UnsupportedOperationException();
				}
				// The node's name is the left name, the text JoinObject.getJoinType gives for the
				// state, and the right name, all in parentheses.
				lastExp = expressionFactory.createBinaryRelationExp("(" + leftExp.getName() + JoinObject.getJoinType(joinObject.getJoinState()) + rightExp.getName() + ")",
																	operator,
														 			leftExp,
														 			rightExp);
			}
			// Results of separate join groups are multiplied together by CARTESIAN product, in
			// group order.
			if (cacheExp != null) {
				cacheExp = expressionFactory.createBinaryRelationExp("(" + cacheExp.getName() + " CARTESIAN " + lastExp.getName() + ")",
						operatorFactory.createCartesianOp(),
								cacheExp,
								lastExp);
			} else {
				cacheExp = lastExp;
			}
		}

		// Projections already used inside the joined tree are removed from names, so the CARTESIAN
		// pass below does not add them again.
		if (cacheExp != null) {
			String[] nodeNames = ExpressionToolKit.getDependentRelationModelExpressionNames(cacheExp);
			for (int i = 0, len = nodeNames.length; i < len; i++) {
				names.remove("PROJECT(" + nodeNames[i] + ")");
			}
		}
		// Any projection still cached is combined by CARTESIAN product, either onto the joined
		// tree or onto one another.
		if (pjModelCache.size() > 0) {
			if (cacheExp != null) {
				for (int i = 0, length = names.size(); i < length; i++) {
					cacheExp = expressionFactory.createBinaryRelationExp("(" + cacheExp.getName() + " CARTESIAN " + names.get(i) + ")",
							operatorFactory.createCartesianOp(),
									cacheExp,
									(IRelationExpression) pjModelCache.get(names.get(i)));
				}
			} else {
				// With no joins at all, the first remaining projection is the base and the rest
				// are multiplied onto it in creation order.
				for (int i = 0, length = names.size(); i < length; i++) {
					if (i == 0) {
						cacheExp = (IRelationExpression) pjModelCache.get(names.get(i));
					} else {
						cacheExp = expressionFactory.createBinaryRelationExp("(" + cacheExp.getName() + " CARTESIAN " + names.get(i) + ")",
								operatorFactory.createCartesianOp(),
										cacheExp,
										(IRelationExpression) pjModelCache.get(names.get(i)));
					}
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("JOIN EXPRESSION:[ " + cacheExp.toExpString() + "]");
		}
		// Computed functions become new columns named by their aliases in one EXTEND; constant
		// formulas get a second EXTEND on top of it.
		FormulaMapping[] functions = attContainer.getAllFunctions();
		String[] functionNames;
		if (functions.length > 0) {
			functionNames = new String[functions.length];
			for (int i = 0, length = functions.length; i < length; i++) {
				functionNames[i] = functions[i].getAliasName();
			}
			cacheExp = expressionFactory.createSingleRelationExp("EXTEND (" + cacheExp.getName() + ")",
																operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo(functionNames, functions)),
																cacheExp);
		}

		FormulaMapping[] constantFormula = attContainer.getConstantFormula();
		if (constantFormula.length > 0) {
			functionNames = new String[constantFormula.length];
			for (int i = 0, length = constantFormula.length; i < length; i++) {
				functionNames[i] = constantFormula[i].getAliasName();
			}
			cacheExp = expressionFactory.createSingleRelationExp("EXTEND (" + cacheExp.getName() + ")",
																operatorFactory.createExtendOp(operatorInfoFactory.createExtendInfo(functionNames, constantFormula)),
																cacheExp);
		}

		// Binds the condition to the container's attributes and sets its constants to the JVM
		// default time zone. It then replaces parameters using the parameter descriptions and
		// wraps everything built so far in a SELECT.
		if (query_searchExpression != null) {
			ITupleExpression check = (ITupleExpression) new ExpressionInit(attContainer).check(query_searchExpression);
			ExpressionToolKit.applyAllConstantTimeZone(check, TimeZone.getDefault());
			ParamDesc[] descs = pvList.getParameterDescriptions();
			check = (ITupleExpression) ExpressionToolKit.changeParam2Constant(check, descs);
			cacheExp = expressionFactory.createSingleRelationExp("SELECT (" + cacheExp.getName() + ")",
																operatorFactory.createSelectOp(operatorInfoFactory.createSelectInfo(check)),
																cacheExp);
		}
		// The sort operator's information kind decides which createRelationSortOp overload is
		// used; any other kind fails an assertion and leaves the tree unsorted.
		if (innerSortExp != null) {
			IOperatorInformation oInfo = ((ISortOperator)innerSortExp.getOperator()).getOperatorInformation();
			if (OperatorInfoToolkit.isSortInformationCollector(oInfo.informationType())) {
				cacheExp = expressionFactory.createSingleRelationExp("SORT(" + cacheExp.getName() + ")",
																operatorFactory.createRelationSortOp((ISortInformationCollector) oInfo),
																cacheExp);
			} else if (OperatorInfoToolkit.isSortInformation(oInfo.informationType())) {
				cacheExp = expressionFactory.createSingleRelationExp("SORT(" + cacheExp.getName() + ")",
																operatorFactory.createRelationSortOp((ISortInformation) oInfo),
																cacheExp);
			} else {
				assert false : "Unknow Sort Info";
			}
		}

		// Adds a PROJECT only when there are more non-parameter elements than display names. Row 0
		// holds each display name's element alias and row 1 the display name itself, which narrows
		// the output to the displayed columns.
		if (attContainer.getAllElementsExceptParameters().length > attContainer.getDisplayMappingNames().length) {
			String[] mappingNames = attContainer.getDisplayMappingNames();
			String[][] projectColumnDefine = new String[2][mappingNames.length];
			for (int i = 0, length = mappingNames.length; i < length; i++) {
				projectColumnDefine[0][i] = attContainer.getElementByAliasName(mappingNames[i]).getAliasName();
				projectColumnDefine[1][i] = mappingNames[i];
			}
			cacheExp = expressionFactory.createSingleRelationExp("PROJECT(" + cacheExp.getName() + ")",
																operatorFactory.createProjectOp(operatorInfoFactory.createProjectInfo(projectColumnDefine)),
																cacheExp);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Relation exp: " + cacheExp.toExpString());
		}
		return cacheExp;
	}

	/**
	 * Turns a query's joins into JoinObject values whose conditions compare two references. A
	 * JetUDemandQuery contributes only the joins named in joinNames, and none when that array is
	 * empty; other queries use every join of their PSQL query. Joins that JoinObject.equals
	 * reports as equal are merged into one object.
	 */
	public static JoinObject[] parseJoins(JetUQuery query, String[] joinNames) throws DSException, ConditionException{
		init();

		List joinList = new ArrayList();
		if (query instanceof JetUDemandQuery) {
			JetUDemandQuery realQuery = (JetUDemandQuery) query;
            if (StringTools.isEmptyStringArray(joinNames)) {
                return SFT.ZERO_JOINOBJECT_ARRAY;
            }
            for (String name: joinNames) {
                joinList.add(realQuery.getJoin(name));
            }
		} else {
			joinList = query.getPsqlQuery().getPsqlJoinsVector();
		}

		if (joinList.size() == 0) {
			return SFT.ZERO_JOINOBJECT_ARRAY;
		}

		PsqlJoin join = null;
		List allJoin = new ArrayList();
		JoinObject joinObject = null;
		IReference left = null;
		IReference right = null;
		IBinaryConditionOperator op = null;
		IBinaryConditionExpression joinExpression = null;
		for (int i = 0, len = joinList.size(); i < len; i++) {
			join = (PsqlJoin) joinList.get(i);
			// A column on a correlated table is referenced as correlationName_mappingName,
			// otherwise by its mapping name alone; correlation T1 and column ID give T1_ID.
			if (join.getTableFrom().correlationName != null) {
				left = expressionFactory.createReference(join.getTableFrom().correlationName + "_" + join.getColumnFrom().getMappingName());
			} else {
				left = expressionFactory.createReference(join.getColumnFrom().getMappingName());
			}
			if (join.getTableTo().correlationName != null) {
				right = expressionFactory.createReference(join.getTableTo().correlationName + "_" + join.getColumnTo().getMappingName());
			} else {
				right = expressionFactory.createReference(join.getColumnTo().getMappingName());
			}
			// createOP accepts only the six comparison symbols and throws for any other symbol.
			op = createOP(join.getOperator());
			joinExpression = expressionFactory.createBinaryConditionExp(op, left, right);
			// join states: 0 inner, 1 full outer, 2 left outer, 3 right outer, 4 self
			if (!join.isOuterJoin()) {
				joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), joinExpression, 0);
			} else if (join.isLeftOuterJoin()) {
				joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), joinExpression, 2);
			} else if (join.isRightOuterJoin()) {
				joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), joinExpression, 3);
			} else if (join.isFullOuterJoin()) {
				joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), joinExpression, 1);
			} else if (join.isSelfJoin()) {
				joinObject = new JoinObject(join.getTableFrom().getNameCorr(), join.getTableTo().getNameCorr(), joinExpression, 4);
			}

			// An equal join already collected is removed and merged into the new object, so one
			// object remains for each group of equal joins.
			if (allJoin.contains(joinObject)) {
				JoinObject temp = null;
				for (int j = 0; j < allJoin.size(); j++) {
					temp = (JoinObject)allJoin.get(j);
					if (temp.equals(joinObject)) {
						joinObject = joinObject.merge(temp);
						allJoin.remove(temp);
					}
				}
			}
			allJoin.add(joinObject);
		}

		// The array keeps insertion order, which is the order JoinArithmetic receives.
		JoinObject[] joinObjectArray = new JoinObject[allJoin.size()];
		for (int i = 0, len = allJoin.size(); i < len; i++) {
			joinObjectArray[i] = (JoinObject)allJoin.get(i);
		}

		return joinObjectArray;
	}

	/**
	 * Builds the query's own condition as text, then parses it against catalog resources instead
	 * of attributes; empty or whitespace-only text gives null.
	 */
	private static IExpression buildSearchExpression(JetUQuery query, String datasourceName, String queryName, JetUUniverse universe, ParameterValueList pvList, AttributeContainer attContainer)
			throws DSException {
		String condition = buildParameterConditions(query, datasourceName, queryName, universe, pvList);
		if (StringTools.isEmptyStringWithTrim(condition)) {
			return null;
		}

		return parseResourceExpression(condition, query.getPsqlQuery(), new ResourceContainer(universe, datasourceName, pvList));
	}

	/**
	 * Returns the report formulas that QueryTransform classes as constant or pass-1, in Hashtable
	 * iteration order, which is unspecified.
	 */
	public static JetUFormula[] getReportDefineJetUFormulas(JRawDataQuery query) {
		Hashtable reportFormulas = query.getReportFormulas();
		List list = new ArrayList();
		for (JetUFormula jetUFormula : (Collection<JetUFormula>) reportFormulas.values()) {
			if (QueryTransform.isConstantFormula(jetUFormula) || QueryTransform.isPass1Formula(jetUFormula)) {
				list.add(jetUFormula);
			}
		}
		return (JetUFormula[])list.toArray(new JetUFormula[0]);
	}

	/**
	 * Selects the same formulas as the method above but converts each one with
	 * createJetRptFormula.
	 */
	public static JetRptFormula[] getReportDefineJetRptFormulas(JRawDataQuery query) {
		Hashtable reportFormulas = query.getReportFormulas();
		List list = new ArrayList();
		for (JetUFormula jetUFormula : (Collection<JetUFormula>) reportFormulas.values()) {
			if (QueryTransform.isConstantFormula(jetUFormula) || QueryTransform.isPass1Formula(jetUFormula)) {
				list.add(jetUFormula.createJetRptFormula());
			}
		}
		return (JetRptFormula[])list.toArray(new JetRptFormula[0]);
	}

	/**
	 * Empty or whitespace-only text means there is no extra condition.
	 */
	private static IExpression parseOptionalExpression(String optionalExpString, AttributeContainer attContainer, RptPsqlQuery psqlQuery) throws DSException {
		if (StringTools.isEmptyStringWithTrim(optionalExpString)) {
			return null;
		} else {
			return parseExpression(optionalExpString, psqlQuery, attContainer);
		}
	}

	/**
	 * Parses a where-style string with names found through the PSQL query and binds them to the
	 * attribute container.
	 */
	private static IExpression parseExpression(String expressionString, RptPsqlQuery rptPsqlQuery, AttributeContainer attContainer) throws DSException {
		RptPsqlNameFinder nameFinder = new RptPsqlNameFinder(rptPsqlQuery);
		DataEngineV8NameFinder ds8v8NameFinder = new DataEngineV8NameFinder(nameFinder);
		IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString(attContainer);
		builder.parser(ds8v8NameFinder, expressionString);
		return builder.getAllExpression();
	}

	/**
	 * Uses the same parser as parseExpression but binds names to catalog resources through the
	 * resource container.
	 */
	private static IExpression parseResourceExpression(String expressionString, RptPsqlQuery rptPsqlQuery, ResourceContainer resourceContainer) throws DSException {
		RptPsqlNameFinder nameFinder = new RptPsqlNameFinder(rptPsqlQuery);
		DataEngineV8NameFinder ds8v8NameFinder = new DataEngineV8NameFinder(nameFinder);
		IExpressionBuilder4WhereString builder = new IExpressionBuilder4WhereString(resourceContainer);
		builder.parser(ds8v8NameFinder, expressionString);
		return builder.getAllExpression();
	}

	/**
	 * Builds the condition text in two parts. First come per-column conditions, ORed within a
	 * column and ANDed across columns; then come the search condition groups, ANDed on in
	 * parentheses. Conditions that use null parameters are dropped when the query ignores such
	 * predicates. ParseParametersForQuery expands both parts, and a subquery in either raises
	 * DSException.
	 */
	private static String buildParameterConditions(JetUQuery query, String dataSourceName, String queryName, JetUUniverse universe, ParameterValueList pvList) throws DSException {
		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		boolean ignoreNull = psqlQuery.isIgnorePredicateIfParamIsNull();
		String tempConditions = null;

		Vector parametersHasNull = new Vector();
		ParamDesc[] paramDesc = pvList.getParameterDescriptions();
		for (int i = 0, length = paramDesc.length; i < length; i++) {
			DbValue paramValue = paramDesc[i].getValue();
			// A parameter counts as null when its value is null or is a DbChar of length zero;
			// names are upper-cased for matching.
			if (paramValue.isNull() || (paramValue instanceof DbChar && (((DbChar)paramValue).get()).length() == 0)) {
				parametersHasNull.addElement(paramDesc[i].getName().toUpperCase());
			}
		}

		// Filtering applies only when the query asks for it and at least one parameter is null.
		boolean argumentDetermin = ignoreNull && parametersHasNull.size() != 0;

		Object obj = null;
		Enumeration selCols = query.getMapTable().elements();
		Vector conditions = new Vector();
		int l = 0;
		String[][] sc = null;

		// Only JetUFldQueryField entries of the map table supply column conditions. Blank
		// conditions are skipped, and each column with any left is stored as {{column},
		// conditions}.
		while (selCols.hasMoreElements()) {
			obj = selCols.nextElement();
			if (obj instanceof JetUFldQueryField) {
				JetUFldQueryField ufq = (JetUFldQueryField) obj;
				String dbColName = ufq.getFldName();
				List v = ufq.getPsqlSelColumn().getConditionsVector();
				List vector = new ArrayList();
				for (int i = 0, length = v.size(); i < length; i++) {
					String cond = (String) v.get(i);
					if (!StringTools.isEmptyStringWithTrim(cond)) {
						vector.add(cond);
					}
				}
				List presentConditions = vector;
				if (!presentConditions.isEmpty()) {
					sc = new String[2][0];
					sc[0] = new String[] {dbColName};
					l = presentConditions.size();
					sc[1] = (String[]) presentConditions.toArray(SFT.ZERO_STRING_ARRAY);

					conditions.addElement(sc);
				}
			}
		}

		StringBuffer buf = new StringBuffer();
		for (int i = 0, length = conditions.size(); i < length; i++) {
			sc = (String[][]) conditions.elementAt(i);
			// The whole column is wrapped in parentheses only when it has more than one condition.
			boolean multiExp = sc[1].length > 1;

			String resATTName = sc[0][0];
			// columnStart lets a column left with no conditions be erased entirely, and
			// conditionStart shows whether any condition was appended.
			int columnStart = buf.length();
			if (multiExp) {
				buf.append(" ( ");
			}
			int conditionStart = buf.length();
			for (int j = 0, len = sc[1].length; j < len; j++) {
				// With conditions > 10 and < 50 on column PRICE, the output is " ( ( PRICE > 10 )
				// OR ( PRICE < 50 ) ) AND " once the last " OR " is trimmed.
				if (!argumentDetermin || !QueryTransform.containNullValueParameter(sc[1][j], parametersHasNull)) {
					buf.append("( ");
					buf.append(resATTName);
					buf.append(" ");
					buf.append(sc[1][j]);
					buf.append(" ) OR ");
				}
			}
			// The trailing " OR " is 4 characters. This trim runs only when this column appended
			// at least one condition; otherwise the column's opening parenthesis is dropped.
			if (buf.length() > conditionStart) {
				buf = buf.delete(buf.length() - 4, buf.length());
				if (multiExp) {
					buf.append(" )");
				}
				buf.append(" AND ");
			} else {
				buf.setLength(columnStart);
			}
		}

		// Removes the five-character " AND " after the last column; an empty buffer is left as it
		// is.
		if (buf.length() > 5) {
			buf = buf.delete(buf.length() - 5, buf.length());
		}

		String condStr = buf.toString();
		ParseParametersForQuery parser = new ParseParametersForQuery(universe, dataSourceName, queryName);
		// The column part is expanded first and kept in buf; the same parser then expands the
		// search condition groups, which receive the null-parameter names.
		String parameterString = parser.getFullStringExceptFormula(condStr);
		if (parser.isContainsSubQuery()) {
			throw new DSException(11409);
		}

		buf.setLength(0);
		buf.append(parameterString);
		parameterString = parser.getFullStringExceptFormula(psqlQuery.getStringOfSearchConditionGroups(parametersHasNull));
		if (parser.isContainsSubQuery()) {
			throw new DSException(11409);
		}

		// The group part is appended in parentheses and joined with AND only when the column part
		// is non-empty.
		if (!StringTools.isEmptyStringWithTrim(parameterString)) {
			if (buf.length() > 0) {
				buf.append(" AND (");
			} else {
				buf.append("(");
			}
			buf.append(parameterString);
			buf.append(" )");
		}
		return buf.toString();
	}

	/**
	 * Matches the symbol exactly, so only =, >, <, >=, <= and <> are accepted. Extra spacing or
	 * any other symbol raises UnsupportedOperationException, and a null op throws
	 * NullPointerException.
	 */
	public static IBinaryConditionOperator createOP(String op) throws ConditionException {
		if (!initialized) {
			init();
		}
		if (op.equals("=")) {
			return operatorFactory.createBinaryConditionOp(556793872);
		} else if (op.equals(">")) {
			return operatorFactory.createBinaryConditionOp(556793920);
		} else if (op.equals("<")) {
			return operatorFactory.createBinaryConditionOp(556794112);
		} else if (op.equals(">=")) {
			return operatorFactory.createBinaryConditionOp(556793984);
		} else if (op.equals("<=")) {
			return operatorFactory.createBinaryConditionOp(556794368);
		} else if (op.equals("<>")) {
			return operatorFactory.createBinaryConditionOp(556793888);
		} else {
			throw new UnsupportedOperationException("unsupport join operator: " + op);
		}
	}
}
