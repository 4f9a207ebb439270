/*
 * Describes a query whose rows come from a java.sql.ResultSet that already exists, together with
 * the mapping-name bindings for its columns. It also keeps a universe object, a data source name
 * and a query name. Base settings go to DynamicQueryInfo. Because no SQL text is kept,
 * getSqlStatement returns null.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.ResultSet;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public class ResultSetQueryInfo extends DynamicQueryInfo {
	protected ResultSet resultSet;
	protected MappingNameBindInfo[] bindInfos;
	protected String statement;
	private JetUUniverse catalogObj;
	private String dataSourceName;
	private String queryName;

	public ResultSetQueryInfo(int queryType, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression filter, IExpression having, QueryOption queryOpt,
			DbValue[] allSecretFiledValue, boolean skipCheckValueSourceTypes,
			String[] customerQueryStr, JavaFormula javaFormula,
			JetUUniverse universe, String dataSourceName, String queryName,
			ResultSet resultSet, MappingNameBindInfo[] bindInfo,
			ParameterValueList parameterValueList, TimeZone timeZone,
			FetchMessage message) {

		super(queryType, specialFields, attrContainer, security, filter, having,
				queryOpt, allSecretFiledValue, skipCheckValueSourceTypes,
				customerQueryStr, javaFormula, parameterValueList, timeZone,
				message);
		// The null check is an assertion, so it fires only when assertions are enabled. Otherwise
		// bindInfos stays null.
		if (bindInfo != null)
			this.bindInfos = bindInfo;
		else
			assert false : "bindInfo was null";
		this.resultSet = resultSet;
		this.catalogObj = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		// With no SQL text held, getSqlStatement returns null.
		statement = null;
		// The inherited flag is set unconditionally.
		hasBindInfo = true;
	}

	@Override
	public int queryInfoType() {
		return 81920;
	}
	
	public ResultSet getResultSet(){
		// The check runs only with assertions enabled. Otherwise a null result set is returned as
		// is.
		assert resultSet!=null : "input result set is null";
		return resultSet;
	}
	
	public MappingNameBindInfo[] getMappingNameBindInfo(){
		return bindInfos;
	}

	@Override
	public String getSqlStatement() {
		return statement;
	}
	
	public JetUUniverse getCatlogObj() {
		return catalogObj;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}
}
