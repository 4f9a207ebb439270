/*
 * Describes a result-set query that runs SQL over a java.sql.Connection supplied by the caller,
 * rather than one opened from settings. The constructor forwards the shared settings to
 * ResultSetQueryInfo and then checks the connection and the SQL. It throws
 * IllegalArgumentException if either is null, and stores them otherwise. getConnection returns the
 * same object to the code that runs the query.
 */
package jet.dataengine8.core.queryengine.transform;

import java.sql.Connection;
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

public class UDConnectionQueryInfo extends ResultSetQueryInfo {

	/**
	 * Only the reference is held; nothing in this class opens or closes the connection.
	 */
	private Connection connection;

	public UDConnectionQueryInfo( int rsType, SpecialFields	catchFields,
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
            					  Connection connection,
            					  String strSQL,
            					  MappingNameBindInfo[] mappingNameBindInfo,
            					  ParameterValueList paramValueList,
            					  TimeZone timeZone,
            					  FetchMessage fetchMessage) {
		
		super(rsType, catchFields, containerAttr, scTransQuery,
			   fieldsResult, aggregateFieldsResult, queryOption, fieldTypes, bHasNCharField, strFieldNames,
			   javaFormula, universe, strDataSourceName, strQueryName, null, mappingNameBindInfo, paramValueList, timeZone,
			   fetchMessage);
		
        // These checks run whether or not assertions are enabled. Because Java requires super to
        // come first, a null connection is detected only after the superclass constructor has
        // already run.
        if (connection == null)
            throw new IllegalArgumentException("connection was null");

        this.connection = connection;

        if (strSQL == null)
            throw new IllegalArgumentException("sql statement was null");

        // Only the inherited statement field holds the SQL, as in the other ResultSetQueryInfo
        // subclasses here.
        this.statement = strSQL;
    }

    @Override
    public int queryInfoType() {
        // A fixed type code that marks a query running over a caller-supplied connection.
        return 2179072;
    }

    public Connection getConnection() {
        return connection;
    }
}
