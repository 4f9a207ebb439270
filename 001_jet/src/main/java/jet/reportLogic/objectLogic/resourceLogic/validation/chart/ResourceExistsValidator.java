/*
 * Clears the effective flag of every chart slot whose resource name is missing from the context's
 * data set, and records this validator as the reason. The names come from the data-set logic for
 * ctx.getJetRptDataSet() and are normalised once. Each slot's name is then normalised and looked
 * up with contains.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Judges whether the resources in category, series and showValues exist in
 * the new DataSet.
 */
public class ResourceExistsValidator extends ChartValidator {

	/**
	 * Judge if the resources in category, series and showValues of the former
	 * DataSet exist in this DataSet
	 * 
	 * @param context
	 *            The context used to judge
	 * @return ValidationError
	 */
	protected ValidationError check(ValidationContext context) {
		ChartValidationContext ctx = (ChartValidationContext) context;
		// The Vector is rewritten in place below, so every element must be a String or the cast
		// fails.
		Vector resourceNames = ObjectLogicFactory.getDataSetLogic()
				.getResourceNames(ctx.getJetRptDataSet(), 0);
		// Names are trimmed and upper-cased in place, and each slot name is normalised the same
		// way, so " Sales" matches "SALES".
		for (int i = 0; i < resourceNames.size(); i++)
			resourceNames.set(i, ((String) resourceNames.get(i)).trim()
					.toUpperCase());
		// if the category doesn't exist in the dataset, it is not effective
		if (ctx.hasCategory && ctx.categoryEffective) {
			// trim throws NullPointerException if the category name is null while hasCategory and
			// categoryEffective hold; the same goes for the series and the show values.
			if (!resourceNames.contains(ctx.category.trim().toUpperCase())) {
				ctx.categoryEffective = false;
				ctx.categoryValidator = this;
			}
		}
		// if the series doesn't exist in the dataset, it is not effective
		if (ctx.hasSeries && ctx.seriesEffective) {
			if (!resourceNames.contains(ctx.series.trim().toUpperCase())) {
				ctx.seriesEffective = false;
				ctx.seriesValidator = this;
			}
		}
		// Each of the showValuesCount names is looked up exactly after normalising, with no
		// partial match: "SALE" does not match "SALES".
		for (int i = 0; i < ctx.showValuesCount; i++) {
			// Show values are checked even when already ineffective, so a later miss overwrites
			// the recorded validator.
			if (!resourceNames.contains(ctx.showValues[i].trim().toUpperCase())) {
				ctx.showValuesEffective[i] = false;
				ctx.showValuesValidator[i] = this;
			}
		}
		// An error object is returned whether or not anything failed; the real result is in the
		// context flags.
		return new ChartValidationError();
	}

	/**
	 * Return current Validator's description
	 * 
	 * @return String
	 */
	public String getDescription() {
		return "Resource item does not exists in new dataset";
	}
}
