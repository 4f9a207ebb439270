/*
 * Extends the relational query info with the two values a user data source needs: the name of the
 * class that supplies the rows and a parameter string for it. All connection, SQL, formula,
 * relation-model and resource settings go unchanged to RDBQueryInfo. Only className and
 * parameterValue are kept here, in final fields. queryInfoType is overridden so code that branches
 * on the type constant sees a user data source rather than a plain relational query.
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
 * The query info of a user data source: the class that yields the data and its parameter
 * string.
 */
public class UserDefineDataSourceQueryInfo extends RDBQueryInfo {

	/**
	 * Stored as passed; nothing here loads or checks the class.
	 */
	private final String className;
	private final String parameterValue;

	public UserDefineDataSourceQueryInfo(int rawDataId, SpecialFields specialFields,
			AttributeContainer attrContainer, SecurityContext security,
			IExpression localCondition, IExpression localSort, QueryOption queryOpt,
			DbValue[] constantFormulaValues, boolean batchRun,
			JRdbConnection connection, String dataSourceName,
			JFunction[] formulas, JavaFormula javaFormula,
			String[] mappingNames, String queryName,
			RelationModel[] relationModels, String sql,
			JetUUniverse universe, String wherePortion,
			ResourceContainer resourceContainer, String className, String parameterValue,
			TimeZone timeZone, FetchMessage message) {
		// The superclass receives the arguments in the order this constructor declares them, with
		// className and parameterValue left out.
		super(rawDataId, specialFields, attrContainer, security, localCondition, localSort, queryOpt,
				constantFormulaValues, batchRun, connection, dataSourceName, formulas, javaFormula,
				mappingNames, queryName, relationModels, sql, universe, wherePortion,
				resourceContainer, timeZone, message);
		this.className = className;
		this.parameterValue = parameterValue;
	}

	@Override
	public int queryInfoType() {
		return USER_DEFINE_DATA_SOURCE_QUERY_INFO;
	}

	public String getClassName() {
		return className;
	}

	public String getParameterValue() {
		return parameterValue;
	}
}
