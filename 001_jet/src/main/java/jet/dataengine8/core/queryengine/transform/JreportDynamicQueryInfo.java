/*
 * A relational query info whose constructor takes a reordered subset of RDBQueryInfo's arguments
 * and fills the rest with null: the security context, the relation models and the where portion.
 * The result reports the JREPORT_DYNAMIC_QUERY_INFO type.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

/**
 * The query info of a catalog query whose SQL text is built by the query's own statement
 * creator: the statement is run as it is on the relational connection, with no security
 * context, relation models or where portion of the catalog.
 */
public class JreportDynamicQueryInfo extends RDBQueryInfo {

	public JreportDynamicQueryInfo(int rawDataId, SpecialFields specialFields,
			String dataSourceName, String queryName, AttributeContainer attrContainer,
			QueryOption queryOpt, JRdbConnection connection, JavaFormula javaFormula,
			String[] mappingNames, JFunction[] formulas, IExpression localCondition,
			IExpression localSort, ResourceContainer resourceContainer, JetUUniverse universe,
			String sql, DbValue[] constantFormulaValues, boolean batchRun, TimeZone timeZone,
			FetchMessage message) {
		// The three nulls passed here are the security context, the relation models and the where
		// portion. Code reading this object must therefore accept null from each of them, and the
		// remaining arguments are put back into the order the base constructor expects.
		super(rawDataId, specialFields, attrContainer, null, localCondition, localSort, queryOpt,
				constantFormulaValues, batchRun, connection, dataSourceName, formulas, javaFormula,
				mappingNames, queryName, null, sql, universe, null, resourceContainer, timeZone,
				message);
	}

	@Override
	public int queryInfoType() {
		return JREPORT_DYNAMIC_QUERY_INFO;
	}
}
