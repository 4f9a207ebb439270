/*
 * Holds a query against a universe catalog that supplies driver, URL, user and password strings
 * instead of a live connection. It also keeps the where-portion, where and policy strings. The
 * catalog, query and schema values go to UDCatQueryInfo. Each getter returns its stored string.
 */
package jet.dataengine8.core.queryengine.transform;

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
 * UDCatConnectionBuildQueryInfo
 */
public class UDCatConnectionBuildQueryInfo extends UDCatQueryInfo {

	/**
	 * These hold the settings a connection is described by. The assertion below requires all four
	 * to be non-null.
	 */
	private String driver, url, user, passwd;

	private String wherePortionString;

	private String whereString;

	private String policyString;

	public UDCatConnectionBuildQueryInfo(int queryType,
			SpecialFields specialFields, AttributeContainer attrContainer,
			SecurityContext security, IExpression filter, IExpression having,
			QueryOption queryOpt, DbValue[] allSecretFiledValue,
			boolean skipCheckValueSourceTypes, String[] customerQueryStr,
			JavaFormula javaFormula, String driverArg, String urlArg,
			String userArg, String passwdArg, JetUUniverse universe,
			String queryName, String schemaName,
			String wherePortionStringArg,
			String whereStringArg,
			String policyStringArg,
			ParameterValueList parameterValueList, TimeZone timeZone,
			FetchMessage message) throws DSException {

		// No specific table or folder is given here.
		super(queryType, specialFields, attrContainer, security, filter, having,
				queryOpt, allSecretFiledValue, skipCheckValueSourceTypes,
				customerQueryStr, javaFormula, universe, queryName, schemaName,
				/* specified table or folder */null, parameterValueList,
				timeZone, message);

		// Checked only when assertions are enabled. The where and policy strings may be null
		// either way.
		assert driverArg != null && urlArg != null && userArg != null
				&& passwdArg != null && schemaName != null : "input data has null";
		this.driver = driverArg;
		this.url = urlArg;
		this.user = userArg;
		this.passwd = passwdArg;
		this.wherePortionString = wherePortionStringArg;			
		this.whereString = whereStringArg;
		this.policyString = policyStringArg;

	}

	@Override
	public int queryInfoType() {
		// A fixed code for this class, which is distinct from its sibling classes.
		return 2244608;
	}

	public String getDriver() {
		return driver;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getPolicyString() {
		return policyString;
	}

	public String getURL() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getWherePortionString() {
		return wherePortionString;
	}

	public String getWhereString() {
		return whereString;
	}
}
