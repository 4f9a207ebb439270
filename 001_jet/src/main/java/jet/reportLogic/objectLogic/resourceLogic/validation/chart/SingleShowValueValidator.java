/*
 * Enforces the rules for a chart with exactly one show value, by clearing effective flags and
 * recording itself as the reason in the ChartValidationContext. For a summary, its group-by field
 * decides the rest. With no field, a series is forbidden. With a field on a summary that is not
 * dynamic, the category must equal that field, and must also match the summary's special function
 * when it has one. A show value that is not a summary forbids a series and must itself be numeric.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUSummary;

/**
 * Validates a chart whose showValues contain only one item.
 */
public class SingleShowValueValidator extends ChartValidator {

	/**
	 * 
	 * @param context
	 *            ValidationContext
	 * @return ValidationError
	 */
	protected ValidationError check(ValidationContext context) {
		ChartValidationContext ctx = (ChartValidationContext) context;
		// With zero or several show values this validator changes nothing.
		if (ctx.showValuesCount == 1) {
			// In the summary branch the show value itself is never disabled; only the series or
			// the category can be.
			if (ctx.showValuesEntity[0] instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) ctx.showValuesEntity[0];
				// A summary with a null or blank group-by field is treated as grouped by none, and
				// the chart may then have no series.
				if (summary.getGroupByFld() == null
						|| summary.getGroupByFld().trim().equals("")) {
					if (ctx.hasSeries && ctx.seriesEffective) {
						ctx.seriesEffective = false;
						ctx.seriesValidator = this;
					}
				} else if (!summary.getFormulaInfo().aggdesc
						.isDynamicSummary()) {
					// Reached only for a non-dynamic summary with a group-by field; a dynamic
					// summary keeps whatever category the chart has.
					String groupbyFld = summary.getGroupByFld();
					// The comparison ignores case and padding, so category "region" matches
					// group-by field " REGION".
					if (ctx.hasCategory
							&& ctx.categoryEffective
							&& !ctx.category.trim().toUpperCase().equals(
									groupbyFld.trim().toUpperCase())) {
						ctx.categoryEffective = false;
						ctx.categoryValidator = this;
					} else if (ctx.hasCategory && ctx.categoryEffective
							&& ctx.categorySpecFunc != null) {
						// Checked only once the category name has matched; an empty
						// special-function key on the summary means none, so any category function
						// passes.
						String summarySpecial = summary.getSpecFuncKey();
						if (!"".equals(summarySpecial)
								&& !ctx.categorySpecFunc.trim().toUpperCase()
								.equals(summarySpecial.trim().toUpperCase())) {
							ctx.categoryEffective = false;
							ctx.categoryValidator = this;
						}
					}

				}
			} else {
				// not a summary: no series allowed and it must be numeric
				if (ctx.hasSeries && ctx.seriesEffective) {
					ctx.seriesEffective = false;
					ctx.seriesValidator = this;
				}
				// The series was cleared first, so a non-numeric value costs the chart both its
				// series and its show value; getColDesc must not be null here.
				if (ctx.showValuesEffective[0]) {
					if (!Types.isNumeric(Types
							.sqlTypeToType(ctx.showValuesEntity[0].getColDesc()
									.getSqlType()))) {
						ctx.showValuesEffective[0] = false;
						ctx.showValuesValidator[0] = this;
					}
				}
			}
		}
		return new ChartValidationError();
	}

	/**
	 * 
	 * @return String
	 */
	public String getDescription() {
		return "ShowValues contains only one item: "
				+ "i.If the item is not a summary, it must be numeric type and this chart can\u0092t contain series; "
				+ "ii.\tIf the item is a summary "
				+ "1.\tIf the summary is group by none, this chart can\u0092t contain series. "
				+ "2.\tIf the summary is group by field, the category must be this field.";
	}

}
