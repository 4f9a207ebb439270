/*
 * Holds a query against a universe catalog that runs over a java.sql.Connection supplied by the
 * caller. It also keeps the where-portion, where and policy strings. The catalog and schema names
 * go to UDCatQueryInfo without a specific table or folder. The getters return the stored values
 * unchanged.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * UDCatConnectionQueryInfo, built on a given JDBC connection.
 */
public class UDCatConnectionQueryInfo extends UDCatQueryInfo {

	/**
	 * The caller's connection, returned as is by getConnection.
	 */
	private Connection connection;

	private String wherePortionString;

	private String whereString;

	private String policyString;

	public UDCatConnectionQueryInfo(int queryType, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression filter, IExpression having, QueryOption queryOpt,
			DbValue[] allSecretFiledValue, boolean skipCheckValueSourceTypes,
			String[] customerQueryStr, JavaFormula javaFormula,
			Connection connection, JetUUniverse universe,
			String catalogName,
			String schemaName, 
			String wherePortionString,
			String whereString, String policyString,
			ParameterValueList parameterValueList, TimeZone timeZone,
			FetchMessage message) throws DSException {

		// The table-or-folder argument is null, so no single table or folder is named.
		super(queryType, specialFields, attrContainer, security, filter, having,
				queryOpt, allSecretFiledValue, skipCheckValueSourceTypes,
				customerQueryStr, javaFormula, universe, catalogName, schemaName,
				/* specified table or folder */null, parameterValueList,
				timeZone, message);

		// Checked only when assertions are enabled. The where and policy strings may be null.
		assert connection != null && schemaName != null : "UDCatConnectionQueryInfo have null";
		this.connection = connection;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;

	}

	@Override
	public int queryInfoType() {
		// A fixed code for this class.
		return 4341760;
	}

	public String getPolicyString() {
		return policyString;
	}

	public String getWherePortionString() {
		return wherePortionString;
	}

	public String getWhereString() {
		return whereString;
	}

	public Connection getConnection() {
		return connection;
	}

}
