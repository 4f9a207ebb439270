/*
 * Holds the settings for a result-set query whose connection is opened later from a driver class,
 * URL, user and password, together with the SQL text to run. The constructor passes the shared
 * query settings to ResultSetQueryInfo with null in one slot. It then stores the four connection
 * strings and puts the SQL in the inherited statement field. The getters hand the connection
 * strings to whatever opens the connection, and queryInfoType returns a fixed code that sets this
 * kind apart from the other query info classes here.
 */
package jet.dataengine8.core.queryengine.transform;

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

public class UDConnectionBuildQueryInfo extends ResultSetQueryInfo {
	private String driver;
	private String url;
	private String user;
	private String passwd; 
	
	public UDConnectionBuildQueryInfo( int rsType, SpecialFields catchFields,
			                           AttributeContainer containerAttr,
			                           SecurityContext scTransQuery,
			                           IExpression fieldsResult, 
			                           IExpression aggregateFieldsResult,
			                           QueryOption queryOption, 
			                           DbValue[] fieldTypes, 
			                           boolean bHasNCharField,
			                           String[] strFieldNames,
			                           JavaFormula javaFormula,
			                           JetUUniverse universe,
			                           String strDataSourceName,
			                           String strQueryName,
			                           String driver,
			                           String url,
			                           String user,
			                           String passwd,
			                           String strSQL,
			                           MappingNameBindInfo[] mappingNameBindInfo,
			                           ParameterValueList paramValueList,
			                           TimeZone timeZone,
			                           FetchMessage fetchMessage) {
		super(rsType, catchFields, containerAttr, scTransQuery,
			  fieldsResult, aggregateFieldsResult, queryOption, fieldTypes, bHasNCharField, strFieldNames,
			  javaFormula, universe, strDataSourceName, strQueryName, null, mappingNameBindInfo, paramValueList, timeZone,
			  fetchMessage);
		// The check runs only when assertions are enabled; without them, null strings are stored
		// as given.
		assert ( driver != null &&
				 url != null &&
				 user != null && 
				 passwd != null &&
				 strSQL != null) : "UDConnectionBuildQueryInfo have null";
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.passwd = passwd;
		// The SQL reaches the inherited statement field here rather than through the superclass
		// constructor.
		this.statement = strSQL;
	}

	@Override
	public int queryInfoType() {
		// A fixed type code, different from the codes returned by the other query info classes in
		// this package shown here, such as 2179072 and 134299648.
		return 1130496;
	}
	
    public String getDriver() {
		return driver;
	}

	public String getPasswd() {
		return passwd;
	}

	public String getURL() {
		return url;
	}

	public String getUser() {
		return user;
	}
}
