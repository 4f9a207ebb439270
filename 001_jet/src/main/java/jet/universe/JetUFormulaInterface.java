/*
 * A read-only view of a formula: its expression text, its parse info, and the formula fields it
 * refers to, as a Vector.
 */
package jet.universe;

import java.util.Vector;

import jet.formula.FormulaInfo;

/**
 * A catalog formula: its text, its parse information and the formulas it refers to.
 */
public interface JetUFormulaInterface {

    FormulaInfo getFormulaInfo();

    String getExpression();

    Vector getRefFormuFld();
}
