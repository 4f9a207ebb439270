/*
 * Query info for constant formulas: it keeps the formula names, reports CONSTANTFORMULA_QUERY_INFO
 * as its kind and has no SQL, so getSqlStatement returns null.
 */
package jet.dataengine8.core.queryengine.transform;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public class ConstantformulaQueryInfo extends DynamicQueryInfo {
	
	private String[] formulaNames;

	public ConstantformulaQueryInfo(int rawDataId, SpecialFields specialFields, AttributeContainer container, SecurityContext securityContext,
			IExpression localConditionExp,  IExpression localSortExp, QueryOption options, 
			DbValue[] constantFormulaValues, boolean batchRun, String[] outputMappingNames, 
			JavaFormula javaFormula, String[] formulaNames, FetchMessage fetchMessage){
		
		// Passes null for the two arguments after javaFormula and forwards every other input as
		// given.
		super(rawDataId, specialFields, container, securityContext, localConditionExp, localSortExp, options, 
				constantFormulaValues, batchRun, outputMappingNames, javaFormula, null, null, fetchMessage);
		
		// The check only fires with assertions enabled; without them null names are stored and
		// getFormulaNames returns null.
		if(formulaNames == null){
			assert false : "constant formula names are null";
		}
		
		this.formulaNames = formulaNames;
	}
	
	@Override
	public int queryInfoType() {
		return CONSTANTFORMULA_QUERY_INFO;
	}
	
	public String[] getFormulaNames(){
		return this.formulaNames;
	}
	
	@Override
	public String getSqlStatement(){	
		return null;
	}
}
