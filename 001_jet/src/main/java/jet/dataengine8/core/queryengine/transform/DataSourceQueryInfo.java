/*
 * Adds a data source connection to the state kept by AQueryInfo. The constructor passes every
 * other argument up unchanged and keeps the connection final, so getConnectionInfo always returns
 * the connection given at construction. That connection may be null, as it is for
 * NormalQueryInfo's short constructor.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * A query info of a query run on a data source connection (the kinds carrying the
 * DATASOURCE_QUERY_INFO bits).
 */
public abstract class DataSourceQueryInfo extends AQueryInfo {

	/**
	 * The field is final and set once in the constructor, so a query info never switches
	 * connections.
	 */
	protected final JDSConnection connection;

	protected DataSourceQueryInfo(int rawDataId, JavaFormula javaFormula, SpecialFields specialFields,
			AttributeContainer container, SecurityContext securityContext,
			IExpression localConditionExp, IExpression localSortExp, QueryOption options,
			DbValue[] constantFormulaValues, boolean batchRun, JDSConnection connection,
			TimeZone timeZone, FetchMessage fetchMessage) {
		// The base constructor takes javaFormula second, ahead of specialFields, which is a
		// different order from this constructor's parameters.
		super(rawDataId, javaFormula, specialFields, container, securityContext, localConditionExp,
				localSortExp, options, constantFormulaValues, batchRun, timeZone, fetchMessage);
		this.connection = connection;
	}

	/**
	 * This is the connection accessor for every query info that runs on a data source.
	 */
	@Override
	public JDSConnection getConnectionInfo() {
		return connection;
	}
}
