/*
 * The query info of a stored procedure. It adds the procedure's parameter mappings to the
 * RDBQueryInfo state and reports PROCEDURE_QUERY_INFO. Although its constructor accepts any data
 * source connection, the connection is cast to a relational one before it is stored.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * The query info of a stored procedure on a relational data source: its SQL text is the call
 * statement, run as a prepared call with the procedure's parameters.
 */
public class ProcedureQueryInfo extends RDBQueryInfo {

	/**
	 * The array is kept as passed and returned as it is by getParameterMappings, so changes made
	 * by a caller show through.
	 */
	protected final ParameterMapping[] parameterMappings;

	public ProcedureQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression localCondition, IExpression localSort, QueryOption queryOpt,
			DbValue[] constantFormulaValues, boolean batchRun,
			JDSConnection connection, String dataSourceName,
			JFunction[] formulas, JavaFormula javaFormula,
			String[] mappingNames, String queryName,
			RelationModel[] relationModels, String sql,
			JetUUniverse universe, String wherePortion,
			ResourceContainer resourceContainer, ParameterMapping[] parameterMappings,
			TimeZone timeZone, FetchMessage message) {
		// The cast throws ClassCastException for a connection that is not a JRdbConnection, while
		// null passes the cast and is stored as null.
		super(rawDataId, specialFields, attrContainer, security, localCondition, localSort, queryOpt,
				constantFormulaValues, batchRun, (JRdbConnection) connection, dataSourceName, formulas,
				javaFormula, mappingNames, queryName, relationModels, sql, universe, wherePortion,
				resourceContainer, timeZone, message);
		this.parameterMappings = parameterMappings;
	}

	public ParameterMapping[] getParameterMappings() {
		return parameterMappings;
	}

	@Override
	public int queryInfoType() {
		return PROCEDURE_QUERY_INFO;
	}
}
