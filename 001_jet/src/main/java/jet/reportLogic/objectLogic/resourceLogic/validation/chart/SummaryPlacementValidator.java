/*
 * Checks only the category and the series. When either is still effective and holds a JetUSummary,
 * its flag is cleared and this validator is recorded as the reason. Show values are untouched, and
 * a new ChartValidationError is returned whatever happens.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUSummary;

/**
 * Summaries may be placed only in the show values; one found in the category or series disables
 * that slot.
 */
public class SummaryPlacementValidator extends ChartValidator {

    protected ValidationError check(ValidationContext context) {
        ChartValidationContext ctx = (ChartValidationContext) context;
        // An absent or already disabled slot keeps the reason an earlier validator set.
        if (ctx.hasCategory && ctx.categoryEffective) {
            if (ctx.categoryEntity instanceof JetUSummary) {
                ctx.categoryEffective = false;
                ctx.categoryValidator = this;
            }
        }
        if (ctx.hasSeries && ctx.seriesEffective) {
            if (ctx.seriesEntity instanceof JetUSummary) {
                ctx.seriesEffective = false;
                ctx.seriesValidator = this;
            }
        }
        return new ChartValidationError();
    }

    public String getDescription() {
        return "Can not insert summary into category and series";
    }

}
