/*
 * Tests the category, the series and each show value in turn, and only parts that are present and
 * still effective. A summary whose SQL type maps to a non-numeric type is disabled and attributed
 * to this validator.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUSummary;

/**
 * Disables any category, series or show value that is a summary whose SQL type is not numeric;
 * non-summary entities are left alone.
 */
public class NumericSummaryValidator extends ChartValidator {

    protected ValidationError check(ValidationContext context) {
        ChartValidationContext ctx = (ChartValidationContext) context;
        // hasCategory is tested first, so categoryEntity is not examined when the chart has no
        // category; the series check below follows the same pattern.
        if (ctx.hasCategory && ctx.categoryEffective) {
            if (ctx.categoryEntity instanceof JetUSummary) {
                // The summary's SQL type code is first mapped with Types.sqlTypeToType, and
                // Types.isNumeric then decides on the mapped type.
                if (!Types.isNumeric(Types
                        .sqlTypeToType(((JetUSummary) ctx.categoryEntity)
                                .getSqlType()))) {
                    ctx.categoryEffective = false;
                    ctx.categoryValidator = this;
                }
            }
        }

        if (ctx.hasSeries && ctx.seriesEffective) {
            if (ctx.seriesEntity instanceof JetUSummary) {
                if (!Types.isNumeric(Types.sqlTypeToType(((JetUSummary) ctx.seriesEntity)
                                .getSqlType()))) {
                    ctx.seriesEffective = false;
                    ctx.seriesValidator = this;
                }
            }
        }

        // Only the first showValuesCount slots are examined, and slots already disabled by an
        // earlier validator are skipped.
        for (int i = 0; i < ctx.showValuesCount; i++) {
            if (ctx.showValuesEffective[i]) {
                if (ctx.showValuesEntity[i] instanceof JetUSummary) {
                    if (!Types.isNumeric(Types
                            .sqlTypeToType(((JetUSummary) ctx.showValuesEntity[i])
                                    .getSqlType()))) {
                        ctx.showValuesEffective[i] = false;
                        ctx.showValuesValidator[i] = this;
                    }
                }
            }
        }

        // The result is the same empty error whatever was disabled; callers read the outcome from
        // the context flags.
        return new ChartValidationError();
    }

    public String getDescription() {
        return "If a resource item is summary, it must be numeric type.";
    }

}
