/*
 * Rejects a crosstab database field when any resource it maps to is a formula that cannot be
 * summarized. check casts the context to JetRptObjectDataMatchValidationContext and walks its
 * upper-cased mapping names. It looks each name up in the data set and returns a
 * FormulaInCrossTableCanNotSummaryError for the first formula whose canSummary() is false.
 * handleValidationError turns that error into a FormulaInCrossTableCanNotSummaryException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;

import jet.report.JetRptCTDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;

public class DBFieldInCrossTableValidator extends Validator
{

	/* (non-Javadoc)
	 * @see com.mirevo.validation.Validator#check(com.mirevo.validation.ValidationContext)
	 */
	@Override
	protected ValidationError check(ValidationContext vc)
	{
		// Any other ValidationContext type makes this cast throw ClassCastException.
		JetRptObjectDataMatchValidationContext context = (JetRptObjectDataMatchValidationContext)vc ;
		/**
		 * Here just validate  JetRptCTDBField 
		 */
		if(!(context.getJetRptObject() instanceof JetRptCTDBField))
			return NoError.getInstance();
			
		ListIterator li = context.getMappingNameList().listIterator();
		
		while(li.hasNext())
		{
			String mappingName = (String)li.next();
			// Resources that are not formulas, including a null lookup result, fail the instanceof
			// test below and are skipped.
			JetUResourceEntity unvRes = (JetUResourceEntity)context.getJetRptDataSet().getResourceByName(mappingName);

			if( unvRes instanceof JetUFormula )
			{
				JetUFormula formula = (JetUFormula)unvRes;
			    // Returns at the first formula that fails, so mapping names after it are not
			    // examined.
			    if( !formula.canSummary() )
			    	return new FormulaInCrossTableCanNotSummaryError(formula.getInstName());
			}//end of formula
		}
		return NoError.getInstance();
	}
	

	/* (non-Javadoc)
	 * @see com.mirevo.validation.Validator#handleValidationError(com.mirevo.validation.ValidationError)
	 */
	@Override
	protected void handleValidationError(ValidationError ve) throws ValidationException
	{
		// Errors of any other type return without throwing.
		if( ve instanceof FormulaInCrossTableCanNotSummaryError )
			throw new FormulaInCrossTableCanNotSummaryException();

	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing validator instance, which check
	 * supplies.
	 */
	public class FormulaInCrossTableCanNotSummaryError extends ValidationError
	{
		private String formulaName;
		
		public FormulaInCrossTableCanNotSummaryError(String formulaName)
		{
			this.formulaName = formulaName;
			this.errorMessage = formulaName + " is a formula and can't do summary, so it can't be placed in cross table. ";
		}

		/**
		 * @return Returns the formulaName.
		 */
		public final String getFormulaName()
		{
			return formulaName;
		}
	}
	
	public class FormulaInCrossTableCanNotSummaryException extends ValidationException
	{
		private static final long serialVersionUID = 6344602108609886038L;
		
	}


}
