/*
 * Checks a chart's show values for dynamic summaries against where the chart sits and whether it
 * inherits data, taken from the constructor override or else from the chart's dataInherit
 * property. An inheriting chart in a section or table cell may have dynamic summaries only if
 * every show value is one and all share one non-negative level. In every other case a single
 * dynamic summary is a breach. Findings go into the ChartValidationContext through invalidateAll.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.report.JetRptSection;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptTableCell;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Enforces where dynamic summaries may appear among the show values; any breach disables category,
 * series and all show values at once.
 */
public class DynamicSummaryValidator extends ChartValidator {

    public String getDescription() {
        return "If a resource item is dynamic summary,  "
                + "the chart must be placed in a banded object and its  dataset must inherit from the banded object and"
                + " the  category and series come from the banded object;  "
                + "If a chart's dataset inherit from banded object,and it's show values contain one dynamic summary, "
                + "then all showvalues must all be dynamic summary and have the same level and can't contain category and series";
    }

    /**
     * With no override, the chart's own dataInherit property decides.
     */
    public DynamicSummaryValidator() {
        useOverride = false;
    }

    /**
     * Lets the caller supply the dataInherit value instead of reading it from the chart.
     */
    public DynamicSummaryValidator(boolean override) {
        dataInheritOverride = override;
        useOverride = true;
    }

    protected ValidationError check(ValidationContext context) {

        ChartValidationContext ctx = (ChartValidationContext) context;
        // The context must hold a JetRptChartPlatform; any other object type throws
        // ClassCastException.
        JetRptChartPlatform rptCht = (JetRptChartPlatform) ctx.getJetRptObject();
        // MIN_VALUE marks that no level has been recorded yet; real levels are at least zero, so
        // it cannot collide.
        int minlevel = Integer.MIN_VALUE;
        boolean isDataInherit;
        if (useOverride) {
            isDataInherit = dataInheritOverride;
        } else {
            // The chart's property is read only when no override was given.
            isDataInherit = rptCht.dataInherit.get();
        }

        if (isDataInherit) {
            // Dynamic summaries are only allowed when the chart sits in a section or a table cell
            // and inherits its data.
            if ((rptCht.getParent() instanceof JetRptSection)
                    || (rptCht.getParent() instanceof JetRptTableCell)) {

                // isAll stays true while every entry seen is a dynamic summary, and contains
                // records that one was seen. E.g. [dynamic level 2, dynamic level 2] ends with
                // both true; [field, dynamic level 2] fails on the second entry because isAll is
                // already false.
                boolean isAll = true;
                boolean contains = false;
                for (int i = 0; i < ctx.showValuesCount; i++) {
                    JetUResourceEntity showValue = ctx.showValuesEntity[i];
                    if (showValue instanceof JetUSummary) {
                        JetUSummary sumry = (JetUSummary) showValue;
                        if (sumry.getFormulaInfo().aggdesc.isDynamicSummary()) {
                            contains = true;
                            // A non-dynamic entry came earlier, so this dynamic summary makes the
                            // set mixed.
                            if (!isAll) {
                                invalidateAll(ctx);
                                return new ChartValidationError();
                            } else {
                                // For a dynamic summary the group-by field holds a level number; a
                                // non-numeric value throws NumberFormatException.
                                int level = Integer.parseInt(sumry.getGroupByFld());
                                // A level such as -1 invalidates everything; level 0 is accepted.
                                if (level < 0) {
                                    invalidateAll(ctx);
                                    return new ChartValidationError();
                                }
                                if (minlevel == Integer.MIN_VALUE) {
                                    minlevel = level;
                                }
                                // All dynamic summaries must share one level; the first one seen
                                // sets it.
                                if (minlevel != level) {
                                    invalidateAll(ctx);
                                    return new ChartValidationError();
                                }
                            }
                        } else {
                            // A later non-dynamic entry only clears isAll here; a set such as
                            // [dynamic level 2, plain field] is caught after the loop, not by an
                            // early return.
                            isAll = false;
                        }
                    } else {
                        isAll = false;
                    }
                }

                // Only the mixed case whose dynamic summaries came first reaches the middle
                // branch; a set with no dynamic summary passes.
                if (contains && isAll) {
                    // valid
                } else if (contains && !isAll) {
                    invalidateAll(ctx);
                } else {
                    // valid
                }
            } else {
                // The chart inherits data but sits outside a section or table cell, so any one
                // dynamic summary among the first showValuesCount entries invalidates everything.
                for (int i = 0; i < ctx.showValuesCount; i++) {
                    JetUResourceEntity showValue = ctx.showValuesEntity[i];
                    if (showValue instanceof JetUSummary) {
                        JetUSummary sumry = (JetUSummary) showValue;
                        if (sumry.getFormulaInfo().aggdesc.isDynamicSummary()) {
                            invalidateAll(ctx);
                            return new ChartValidationError();
                        }
                    }
                }
            }
        } else {
            // Without data inheritance dynamic summaries are never allowed.
            for (int i = 0; i < ctx.showValuesCount; i++) {
                JetUResourceEntity showValue = ctx.showValuesEntity[i];
                if (showValue instanceof JetUSummary) {
                    JetUSummary sumry = (JetUSummary) showValue;
                    if (sumry.getFormulaInfo().aggdesc.isDynamicSummary()) {
                        invalidateAll(ctx);
                        return new ChartValidationError();
                    }
                }
            }
        }
        // The same error object type is returned for valid charts and for the mixed case; only the
        // context flags tell them apart.
        return new ChartValidationError();
    }

    /**
     * Unlike the other branches, this ignores hasCategory and hasSeries and only looks at the
     * effective flags.
     */
    private void invalidateAll(ChartValidationContext ctx) {
        // Parts that are already ineffective keep the validator that disabled them first; only
        // parts still effective are attributed to this one.
        if (ctx.categoryEffective) {
            ctx.categoryEffective = false;
            ctx.categoryValidator = this;
        }
        if (ctx.seriesEffective) {
            ctx.seriesEffective = false;
            ctx.seriesValidator = this;
        }
        for (int i = 0; i < ctx.showValuesCount; i++) {
            if (ctx.showValuesEffective[i]) {
                ctx.showValuesEffective[i] = false;
                ctx.showValuesValidator[i] = this;
            }
        }
    }

    /**
     * useOverride chooses between dataInheritOverride and the chart's property; after the
     * no-argument constructor dataInheritOverride stays false and is not read.
     */
    private boolean useOverride;
    private boolean dataInheritOverride;
}
