/*
 * Gives leaf nodes a default evaluate returning the value stored in theDbValue; Constant overrides
 * it to hand out a clone.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Base of the syntax tree leaves read straight from a formula's text, such as operators and
 * constants; a leaf's value is the one it holds.
 */
public abstract class TerminalSymbol extends Symbol
{
  public DbValue evaluate() throws ExecFormulaFailedException
  {
    return theDbValue;
  }
}
