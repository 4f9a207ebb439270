/*
 * Holds a query against a universe catalog together with a set of JNDI Properties. It also keeps
 * the where-portion, where and policy strings. Unlike its sibling classes, it passes policyString
 * to UDCatQueryInfo in the table-or-folder position.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.Properties;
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
 * UDCatJNDIQueryInfo
 */
public class UDCatJNDIQueryInfo extends UDCatQueryInfo {
	public UDCatJNDIQueryInfo(int queryType,
			SpecialFields specialFields, AttributeContainer attrContainer,
			SecurityContext security, IExpression filter, IExpression having,
			QueryOption queryOpt, DbValue[] allSecretFiledValue,
			boolean skipCheckValueSourceTypes, String[] customerQueryStr,
			JavaFormula javaFormula,  JetUUniverse universe, String catalogName,
			String schemaName,
			String wherePortionString,
			String whereString,
			String policyString,
			ParameterValueList parameterValueList, TimeZone timeZone,
			FetchMessage message, Properties jndi ) throws DSException {
		// policyString fills the table-or-folder argument.
		super(queryType, specialFields, attrContainer, security, filter, having,
				queryOpt, allSecretFiledValue, skipCheckValueSourceTypes,
				customerQueryStr, javaFormula, universe, catalogName, schemaName,
				/* specified table or folder */policyString, parameterValueList,
				timeZone, message);
		// No null checks are made, so jndi and the strings may be null.
		this.jndi = jndi;
		this.wherePortionString = wherePortionString;
		this.whereString = whereString;
		this.policyString = policyString;
	}
	
	/**
	 * Field initializers run before the constructor body, so declaring these after the constructor
	 * does not undo the assignments above.
	 */
	private Properties jndi = null;
	private String wherePortionString;
	private String whereString;
	private String policyString;

	@Override
	public int queryInfoType() {
		// A fixed code for this class.
		return 67256320;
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

	public Properties getJNDI(){
		return jndi;
	}
}
