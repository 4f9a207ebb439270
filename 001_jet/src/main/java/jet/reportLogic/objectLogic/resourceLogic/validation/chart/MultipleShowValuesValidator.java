/*
 * Applies the rule for charts with two or more show values. classifyBreaking puts the show values
 * into one of four cases: no summaries, summaries grouped by all, summaries sharing one group-by
 * field, or mixed. check then disables the category, the series or the show values that the case
 * rules out. Each disabled part records this validator as the one that turned it off.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Chart validator for the show values: when there is more than one, they must break the same way,
 * and the category and series slots they clash with are turned off.
 */
public class MultipleShowValuesValidator extends ChartValidator {

    /**
     * Never returns a real error; findings are recorded by clearing the effective flags and
     * setting the matching validator field to this.
     */
    protected ValidationError check(ValidationContext context) {

        ChartValidationContext ctx = (ChartValidationContext) context;
        // A single show value imposes no rule, so nothing is checked unless there are at least
        // two.
        if (ctx.showValuesCount > 1) {
            // classifyBreaking scans the whole showValuesEntity array, while the disabling loops
            // below stop at showValuesCount.
            int typ = classifyBreaking(ctx.showValuesEntity);
            // No summaries among the show values: only the series is disabled, the category is
            // kept.
            if (typ == 1) { // no summary
                if (ctx.hasSeries && ctx.seriesEffective) {
                    ctx.seriesEffective = false;
                    ctx.seriesValidator = this;
                }
            } else if (typ == 2) { // group by all
                // Every summary groups by all, so the category and series are both disabled while
                // the show values stay effective.
                if (ctx.hasCategory && ctx.categoryEffective) {
                    ctx.categoryEffective = false;
                    ctx.categoryValidator = this;
                }
                if (ctx.hasSeries && ctx.seriesEffective) {
                    ctx.seriesEffective = false;
                    ctx.seriesValidator = this;
                }
            } else if (typ == 3) { // specific field
                // Takes the first non-null entity; classifyBreaking returned 3 only if at least
                // one summary exists, so the loop ends before the array runs out.
                int index = 0;
                JetUSummary sumry = (JetUSummary) ctx.showValuesEntity[index];
                while (sumry == null) {
                    sumry = (JetUSummary) ctx.showValuesEntity[index++];
                }
                // With case 3 every non-null entry is a summary whose group-by matches the others
                // ignoring case and surrounding spaces, so the first one stands for all.
                String bField = sumry.getGroupByFld();
                // The category must equal the shared group-by field, compared trimmed and
                // case-insensitively; a dynamic summary is exempt from this match.
                if (ctx.hasCategory && ctx.categoryEffective
                        && (!ctx.category.trim().toUpperCase().equals(
                                bField.trim().toUpperCase()) && !sumry.getFormulaInfo().aggdesc
                                .isDynamicSummary())) {
                    // E.g. group-by " region " matches category "REGION"; category "city" does not
                    // and is disabled, unless the summary is dynamic.
                    ctx.categoryEffective = false;
                    ctx.categoryValidator = this;
                } else if (ctx.categorySpecFunc != null) {
                    for (int i = 0; i < ctx.showValuesEntity.length; i++) {
                        sumry = (JetUSummary) ctx.showValuesEntity[i];
                        if (sumry != null) {
                            String specKey = sumry.getSpecFuncKey();
                            if (!"".equals(specKey)) {
                                if (!ctx.categorySpecFunc.trim().toUpperCase()
                                        .equals(specKey.trim().toUpperCase())) {
                                    // The first key that differs, compared trimmed and
                                    // case-insensitively, disables the category if it is still
                                    // effective and every effective show value, then ends the
                                    // scan; the series is left as it is.
                                    if (ctx.hasCategory && ctx.categoryEffective) {
                                        ctx.categoryEffective = false;
                                        ctx.categoryValidator = this;
                                    }
                                    for (int j = 0; j < ctx.showValuesCount; j++) {
                                        if (ctx.showValuesEffective[j]) {
                                            ctx.showValuesEffective[j] = false;
                                            ctx.showValuesValidator[j] = this;
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
            } else { // mixed
                // Mixed or conflicting show values disable everything this validator can touch:
                // category, series and each of the first showValuesCount show values.
                if (ctx.hasCategory && ctx.categoryEffective) {
                    ctx.categoryEffective = false;
                    ctx.categoryValidator = this;
                }
                if (ctx.hasSeries && ctx.seriesEffective) {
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
        }
        // The same empty error comes back whatever was found, including when fewer than two show
        // values skip the check.
        return new ChartValidationError();
    }

    public String getDescription() {
        return "ShowValues Check: If contains more than one items(combo/bubble/stock chart), "
                + "all items must i.\tIs non-summary ,then this chart can\u0092t contain series "
                + "ii.All are summary and must broken by none , then chart can\u0092t contain category and series"
                + "iii.All are summary and must broken by the same field, then the category must be this field";
    }

    /**
     * Returns 1 when no entity is a summary, 2 when every summary has an empty group-by, 3 when
     * all summaries share one group-by field, and -1 otherwise. Null entries are skipped, so an
     * empty or all-null array gives 1.
     */
    private int classifyBreaking(JetUResourceEntity[] entitys) {
        // The three flags start true and are only ever cleared: noSummary by any summary,
        // canGrpAll by a specific field or a non-summary, hasSameGrpFld by a group-by-all summary
        // or a non-summary.
        boolean noSummary = true;
        boolean canGrpAll = true;
        boolean hasSameGrpFld = true;
        // Holds the first specific group-by field exactly as written; the comparison below trims
        // and upper-cases both sides.
        String gField = null;
        for (int i = 0; i < entitys.length; i++) {
            JetUResourceEntity entity = entitys[i];
            if (entity != null) {
                if (entity instanceof JetUSummary) { // entity is JetUSummary
                    // object
                    noSummary = false;
                    JetUSummary summary = (JetUSummary) entity;
                    String groupBy = summary.getGroupByFld();
                    // A null or empty group-by means grouping by all; mixing it with a specific
                    // field gives -1.
                    if (groupBy == null || groupBy.equals("")) { // group by all

                        hasSameGrpFld = false;
                        if (!canGrpAll) {
                            return -1;
                        }
                    } else { // group by specific field
                        canGrpAll = false;
                        if (!hasSameGrpFld) {
                            return -1;
                        }
                        // The first specific field seen becomes the reference; later ones must
                        // match it, trimmed and case-insensitively.
                        if (gField == null) {
                            gField = groupBy;
                        }
                        if (!gField.trim().toUpperCase().equals(
                                groupBy.trim().toUpperCase())) {
                            return -1;
                        }
                    }
                } else { // non summary
                    // A non-summary after any summary makes the set mixed; non-summaries before
                    // the first summary are caught by the summary branch through the cleared
                    // flags.
                    canGrpAll = false;
                    hasSameGrpFld = false;
                    if (!noSummary) {
                        return -1;
                    }
                }
            }
        }
        // Examples: [summary by "A", summary by " a "] gives 3; [summary by null, summary by null]
        // gives 2; [field, field] gives 1; [summary by "A", summary by null] returns -1 at the
        // second entry.
        if (noSummary) {
            return 1;
        } else if (canGrpAll) {
            return 2;
        } else if (hasSameGrpFld) {
            return 3;
        } else {
            return -1;
        }
    }
}
