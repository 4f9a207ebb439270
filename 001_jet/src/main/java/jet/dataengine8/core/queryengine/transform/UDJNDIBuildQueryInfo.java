/*
 * Describes a result-set query whose connection is found through JNDI from a set of properties,
 * plus the SQL text to run. The constructor passes the common settings to ResultSetQueryInfo and
 * then stores the SQL in the inherited statement field. It keeps the properties for getJNDI, and
 * queryInfoType returns a fixed code for this kind of query.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.Properties;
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

public class UDJNDIBuildQueryInfo extends ResultSetQueryInfo {
	/**
	 * The Properties object given to the constructor is kept by reference and is not copied, so
	 * later changes the caller makes to it are seen here.
	 */
	private Properties jndi;

	public UDJNDIBuildQueryInfo( int rsType, SpecialFields catchFields,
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
			                           Properties jndiProperties,
			                           String strSQL,
			                           MappingNameBindInfo[] mappingNameBindInfo,
			                           ParameterValueList paramValueList,
			                           TimeZone timeZone,
			                           FetchMessage fetchMessage) {
		super(rsType, catchFields, containerAttr, scTransQuery,
			  fieldsResult, aggregateFieldsResult, queryOption, fieldTypes, bHasNCharField, strFieldNames,
			  javaFormula, universe, strDataSourceName, strQueryName, null, mappingNameBindInfo, paramValueList, timeZone,
			  fetchMessage);
		// No null check is made at this point, so a null SQL string or a null properties object is
		// stored as is.
		this.statement = strSQL; 
		this.jndi = jndiProperties;
		}
	
	@Override
	public int queryInfoType() {
		// A fixed type code that marks a JNDI-built result-set query.
		return 134299648;
	}

	public Properties getJNDI() {
		return jndi;
	}
}
