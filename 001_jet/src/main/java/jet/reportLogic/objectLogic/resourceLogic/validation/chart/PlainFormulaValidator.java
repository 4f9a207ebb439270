/*
 * Clears the effective flag of chart slots whose formula breaks the formula rules, and records
 * this validator as the reason in the ChartValidationContext. check visits the category, the
 * series and each show value in turn. A slot that is absent, already disabled or not holding a
 * JetUFormula is passed over, so a reason set by an earlier validator is kept. isPlainFormula and
 * isNonGlobalNumeric are the two tests. The checkGroupBy flag fixed at construction picks which
 * test a show-value formula with group-by fields must meet.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;

/**
 * Judges whether the formulas in category, series and showValues can be used.
 * <p>
 * Category and series formulas must be plain formulas: parsed OK, not
 * groupable and without group by fields. A showValues formula which is not a
 * summary must be numeric and plain; when group by is checked, a formula with
 * group by fields must instead be a non-global numeric formula.
 * </p>
 */
public class PlainFormulaValidator extends ChartValidator {

  /**
   * The no-argument constructor leaves this false, so a show-value formula with group-by fields is
   * rejected.
   */
  private boolean checkGroupBy = false;

  /**
   * Passing true lets a show-value formula with group-by fields through when it is parsed, numeric
   * and not global; false keeps the plain-formula rule for every show value.
   */
  public PlainFormulaValidator(boolean checkGroupBy) {
    this.checkGroupBy = checkGroupBy;
  }

  public PlainFormulaValidator() {
  }

  /**
   * Judge the formula in category, series and showValues are or not "plain
   * formula".
   * 
   * @param context
   *            The context used to judge
   * @return ValidationError
   */
  protected ValidationError check(ValidationContext context) {
    // The context must be a ChartValidationContext; any other type fails the cast with
    // ClassCastException.
    ChartValidationContext ctx = (ChartValidationContext) context;

    // ---------- Category
    if (ctx.hasCategory && ctx.categoryEffective
        && ctx.categoryEntity instanceof JetUFormula) {
      JetUFormula f = (JetUFormula) ctx.categoryEntity;
      if (ctx.categoryEffective) {
        // only plainformula can be used.
        if (!isPlainFormula(f)) {
          // Only the flag and the reason change. The formula stays in the context, so later
          // validators still see it but skip the slot.
          ctx.categoryEffective = false;
          ctx.categoryValidator = this;
        }
      }
    }
    // ---------- Series
    if (ctx.hasSeries && ctx.seriesEffective
        && ctx.seriesEntity instanceof JetUFormula) {
      JetUFormula f = (JetUFormula) ctx.seriesEntity;
      if (ctx.seriesEffective) {
        // only plainformula can be used.
        if (!isPlainFormula(f)) {
          ctx.seriesEffective = false;
          ctx.seriesValidator = this;
        }
      }
    }

    // ---------- ShowValues
    for (int i = 0; i < ctx.showValuesCount; i++) {
      // summaries are not checked here
      if (!ctx.showValuesEffective[i]
          || !(ctx.showValuesEntity[i] instanceof JetUFormula))
        continue;
      if (ctx.showValuesEntity[i] instanceof JetUSummary)
        continue;

      JetUFormula f = (JetUFormula) ctx.showValuesEntity[i];
      // A non-numeric formula is rejected whatever its group-by state. The checks below test the
      // flag first, so this validator stays recorded.
      if (!Types.isNumeric(Types.sqlTypeToType(f.getSqlType()))) {
        ctx.showValuesEffective[i] = false;
        ctx.showValuesValidator[i] = this;
      }
      // when group by is checked, a formula with group by must be a
      // non-global numeric one
      if (checkGroupBy) {
        // With no group-by fields the plain-formula rule applies. With group-by fields the formula
        // needs only to be parsed, numeric and not global.
        Vector v = f.getGroupByVector();
        // A null or empty group-by vector counts as none, so for such a formula checkGroupBy
        // changes nothing: it must still be plain.
        if (v == null || v.size() == 0) {
          if (ctx.showValuesEffective[i] && !isPlainFormula(f)) {
            ctx.showValuesEffective[i] = false;
            ctx.showValuesValidator[i] = this;
          }
        } else {
          // isNonGlobalNumeric reads the SQL type of the column descriptor, while the earlier test
          // read the formula's own getSqlType. A formula grouped by fields must therefore be
          // numeric by both.
          if (ctx.showValuesEffective[i] && !isNonGlobalNumeric(f)) {
            ctx.showValuesEffective[i] = false;
            ctx.showValuesValidator[i] = this;
          }
        }
      } else {// did not need to check group by. if it has group by, it can't
        // be used, either.
        if (ctx.showValuesEffective[i] && !isPlainFormula(f)) {
          ctx.showValuesEffective[i] = false;
          ctx.showValuesValidator[i] = this;
        }
      }
    }

    // A new ChartValidationError is returned on every path; the outcome lives only in the flags
    // set above.
    return new ChartValidationError();
  }

  /**
   * Return current Validator's description
   * 
   * @return String
   */
  public String getDescription() {
    return "Resource item is a formula and can't be used here";
  }

  /**
   * Judge if the formula is plain. If isParsedOK is false, the column is
   * groupable, or the Group by vector is not null and not empty, this formula
   * cannot be used.
   * 
   * @param formula
   *            JetUFormula
   * @return boolean
   */
  private boolean isPlainFormula(JetUFormula formula) {
    // A formula that failed to parse is never usable.
    if (!formula.isParsedOK()) {
      return false;
    }
    DbColDesc desc = formula.getColDesc();
    // A missing column descriptor does not count as groupable.
    if (desc != null && desc.isGroupable()) {
      return false;
    }
    Vector v = formula.getGroupByVector();
    if (v != null && v.size() != 0) {
      // Any group-by field disqualifies: a parsed, non-groupable formula with a single group-by
      // field still returns false.
      return false;
    }
    return true;
  }

  /**
   * Judge if the formula is numeric and not global.
   * 
   * @param formula
   *            JetUFormula
   * @return boolean
   */
  private boolean isNonGlobalNumeric(JetUFormula formula) {
    DbColDesc desc = formula.getColDesc();
    if (!formula.isParsedOK()) {
      return false;
    }
    // Without a column descriptor the type is unknown, so the formula is refused.
    if (desc == null)
      return false;
    // numeric JDBC sql types
    switch (desc.getSqlType()) {
      case -6:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 2:
      case -5:
        // a global numeric formula can't be used
        if (!formula.formulainfo.isGlobal) {
          return true;
        }
        return false;
      default:
        // Every other SQL type is refused, and so is a formula that did not parse or has no
        // descriptor.
        return false;
    }
  }
}
