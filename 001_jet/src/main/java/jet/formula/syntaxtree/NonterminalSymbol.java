/*
 * Gives nodes built by grammar rules a default evaluate returning the stored theDbValue; nodes
 * that compute, such as the expressions and statements here, override it.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Base of the syntax tree nodes that a grammar rule builds from other symbols: statements,
 * expressions, lists, variables. Operators and constants derive from TerminalSymbol instead.
 */
public abstract class NonterminalSymbol extends Symbol
{
  /**
   * A node that does not compute anything itself gives the value last set on it.
   */
  public DbValue evaluate() throws ExecFormulaFailedException
  {
    return theDbValue;
  }
}
