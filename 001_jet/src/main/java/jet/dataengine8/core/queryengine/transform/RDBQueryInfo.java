/*
 * The shared base of relational query infos. It keeps the SQL text together with the data source
 * name, formulas, mapping names, query name, relation models, universe, where portion and resource
 * container, all final and set once. Subclasses differ only in how they fill these values and in
 * the type code they report, and getSqlStatement returns the stored SQL text.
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
 * A data source query info over a relational (JDBC) connection, holding its SQL text and what
 * it was built from.
 */
public abstract class RDBQueryInfo extends DataSourceQueryInfo {

	protected final String dataSourceName;
	protected final JFunction[] formulas;
	/**
	 * These mapping names are separate from DynamicQueryInfo's, because this class does not extend
	 * that one.
	 */
	protected final String[] mappingNames;
	protected final String queryName;
	protected final RelationModel[] relationModels;
	protected final String sql;
	protected final JetUUniverse universe;
	/**
	 * Any of these fields may be null, since JreportDynamicQueryInfo passes null for relation
	 * models and the where portion, and NormalQueryInfo's short constructor passes null for all of
	 * them.
	 */
	protected final String wherePortion;
	protected final ResourceContainer resourceContainer;

	protected RDBQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression localCondition, IExpression localSort, QueryOption queryOpt,
			DbValue[] constantFormulaValues, boolean batchRun,
			JRdbConnection connection, String dataSourceName,
			JFunction[] formulas, JavaFormula javaFormula,
			String[] mappingNames, String queryName,
			RelationModel[] relationModels, String sql,
			JetUUniverse universe, String wherePortion,
			ResourceContainer resourceContainer, TimeZone timeZone,
			FetchMessage message) {
		// The relational connection is passed up as the data source connection, so
		// getConnectionInfo returns it while the base constructor takes javaFormula ahead of
		// specialFields.
		super(rawDataId, javaFormula, specialFields, attrContainer, security, localCondition, localSort,
				queryOpt, constantFormulaValues, batchRun, connection, timeZone, message);
		this.dataSourceName = dataSourceName;
		this.formulas = formulas;
		this.mappingNames = mappingNames;
		this.queryName = queryName;
		this.relationModels = relationModels;
		this.sql = sql;
		this.universe = universe;
		this.wherePortion = wherePortion;
		this.resourceContainer = resourceContainer;
	}

	@Override
	public String getSqlStatement() {
		// The SQL is returned exactly as given at construction, with no later change, so it can be
		// null.
		return sql;
	}
}
