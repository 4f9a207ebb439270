/*
 * The plain relational query info. The full constructor adds emptyNames to the RDBQueryInfo state,
 * and the short constructor keeps only the output columns and constant formula values, setting
 * everything else to zero, false or null.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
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
 * The query info of a plain SQL query on a relational data source.
 */
public class NormalQueryInfo extends RDBQueryInfo {

	/**
	 * Stored as given and not otherwise read in this class. Because it is protected, subclasses
	 * and this package can reach it.
	 */
	protected final String emptyNames;

	public NormalQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression localCondition, IExpression localSort, QueryOption queryOpt,
			DbValue[] constantFormulaValues, boolean batchRun,
			JRdbConnection connection, String dataSourceName,
			JFunction[] formulas, JavaFormula javaFormula,
			String[] mappingNames, String queryName,
			RelationModel[] relationModels, String sql,
			JetUUniverse universe, String wherePortion,
			ResourceContainer resourceContainer, String emptyNames, TimeZone timeZone,
			FetchMessage message) {
		super(rawDataId, specialFields, attrContainer, security, localCondition, localSort, queryOpt,
				constantFormulaValues, batchRun, connection, dataSourceName, formulas, javaFormula,
				mappingNames, queryName, relationModels, sql, universe, wherePortion,
				resourceContainer, timeZone, message);
		// emptyNames is assigned after super(), so nothing the base constructor runs can see it
		// yet.
		this.emptyNames = emptyNames;
	}

	/**
	 * Only the output columns and constant formula values, for an engine that runs the query
	 * itself.
	 */
	public NormalQueryInfo(AttributeContainer attrContainer, DbValue[] constantFormulaValues) {
		// Traced through, this gives rawDataId 0, batchRun false and null for every other
		// argument, so getSqlStatement and getConnectionInfo both return null and emptyNames is
		// null.
		this(0, null, attrContainer, null, null, null, null, constantFormulaValues, false, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	@Override
	public int queryInfoType() {
		return NORMAL_QUERY_INFO;
	}
}
