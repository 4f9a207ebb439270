/*
 * Query info for a demand query backed by a relational connection and a fixed SQL statement, both
 * given at construction and returned unchanged by getConnectionInfo and getSqlStatement.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;

public class DemandQueryInfo extends AQueryInfo {

	private JRdbConnection connection;

	private String sqlStatement;

	/**
	 * Protected, so instances are built only from this package or from subclasses.
	 */
	protected DemandQueryInfo(int rawDataId, JRdbConnection connection, JavaFormula javaFormula,
			SpecialFields specialFields, AttributeContainer attributeContainer, IExpression localConditionExp,
			IExpression localSortExp, QueryOption options, DbValue[] constantFormulaValues, boolean batchRun,
			String sqlStatement, TimeZone timeZone, final FetchMessage fetchMessage) {
		// The security context is passed as null, so getSecurityContext returns null for this
		// kind.
		super(rawDataId, javaFormula, specialFields, attributeContainer, null, localConditionExp, localSortExp, options,
				constantFormulaValues, batchRun, timeZone, fetchMessage);

		this.connection = connection;

		this.sqlStatement = sqlStatement;
	}

	@Override
	public int queryInfoType() {
		return DEMAND_QUERY_INFO;
	}

	/**
	 * Replaces the throwing default in AQueryInfo with the connection given at construction.
	 */
	@Override
	public JDSConnection getConnectionInfo() {
		return connection;
	}

	@Override
	public String getSqlStatement() {
		return sqlStatement;
	}

}
