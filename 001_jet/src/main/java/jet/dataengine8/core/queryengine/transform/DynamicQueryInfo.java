/*
 * Adds to AQueryInfo the mapping names the query returns and its parameter values, both fixed at
 * construction, plus a bind flag that subclasses may switch on. The accessors return the stored
 * references directly.
 */
package jet.dataengine8.core.queryengine.transform;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

/**
 * Query info of a dynamic query, one whose rows come from outside the catalog's own queries (a
 * result set, constant formulas, a user defined connection): it keeps the mapping names the
 * query returns and the values of its parameters (either may be null).
 */
public abstract class DynamicQueryInfo extends AQueryInfo {

	/**
	 * The array is kept as passed and returned as it is, so a caller that changes it changes what
	 * this query info reports.
	 */
	private final String[] mappingNames;

	private final ParameterValueList parValueList;

	/**
	 * Set by the kinds whose columns are bound to mapping names by the caller.
	 */
	protected boolean hasBindInfo = false;

	protected DynamicQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container,
			SecurityContext securityContext, IExpression localConditionExp, IExpression localSortExp,
			QueryOption options, DbValue[] constantFormulaValues, boolean batchRun, String[] mappingNames,
			JavaFormula javaFormula, ParameterValueList parValueList, TimeZone timeZone,
			FetchMessage fetchMessage) {
		// javaFormula is a later parameter here but second in the super call, so keep that order
		// in mind when adding arguments.
		super(rawDataId, javaFormula, specialFields, container, securityContext, localConditionExp,
				localSortExp, options, constantFormulaValues, batchRun, timeZone, fetchMessage);
		this.mappingNames = mappingNames;
		this.parValueList = parValueList;
	}

	public String[] getMappingNames() {
		return mappingNames;
	}

	public ParameterValueList getParValueList() {
		return parValueList;
	}

	/**
	 * The result is false unless a subclass has set the flag.
	 */
	public boolean hasBindInfo() {
		return hasBindInfo;
	}
}
