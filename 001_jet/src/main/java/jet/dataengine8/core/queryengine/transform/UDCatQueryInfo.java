/*
 * Holds what a catalog query needs beyond what every dynamic query carries: the catalog object,
 * the data source and query names and the SQL statement. The constructor passes the shared query
 * settings (conditions, sort, options, parameters, time zone, fetch message) to DynamicQueryInfo.
 * It keeps the four catalog values in final fields, so they do not change after construction.
 * queryInfoType reports this kind with the UDCAT_QUERY_INFO constant.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query info of a catalog query run with its own SQL statement, or over a connection the caller gives (a connection, its
 * settings or a JNDI name) or by an external runner: the catalog, the data source and query names
 * and, when given, the SQL statement to run.
 */
public class UDCatQueryInfo extends DynamicQueryInfo {

	private final JetUUniverse catalogObj;

	private final String dataSourceName;

	private final String queryName;

	/**
	 * Stored as passed with no check, so it is null whenever the caller passed null.
	 */
	private final String sqlStatement;

	public UDCatQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container,
			SecurityContext securityContext, IExpression localConditionExp, IExpression localSortExp,
			QueryOption options, DbValue[] constantFormulaValues, boolean batchRun, String[] mappingNames,
			JavaFormula javaFormula, JetUUniverse catalogObj, String dataSourceName, String queryName,
			String sqlStatement, ParameterValueList parValueList, TimeZone timeZone,
			FetchMessage fetchMessage) {
		// Every argument except the four catalog values goes to the superclass; note that
		// parValueList comes after javaFormula there.
		super(rawDataId, specialFields, container, securityContext, localConditionExp, localSortExp,
				options, constantFormulaValues, batchRun, mappingNames, javaFormula, parValueList,
				timeZone, fetchMessage);
		this.catalogObj = catalogObj;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.sqlStatement = sqlStatement;
	}

	/**
	 * A plain catalog query run with the SQL statement it was given; the subclasses over a given
	 * connection, its settings, a JNDI name or an external runner override this.
	 */
	public int queryInfoType() {
		return UDCAT_QUERY_INFO;
	}

	/**
	 * Returns the object the constructor received, not a copy.
	 */
	public JetUUniverse getCatlogObj() {
		return catalogObj;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public String getSqlStatement() {
		return sqlStatement;
	}
}
