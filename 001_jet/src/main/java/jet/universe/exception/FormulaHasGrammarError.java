/*
 * Exception for a formula with a grammar error. The message is built once from key CAT_74, and
 * toString returns it without the usual class-name prefix.
 */
package jet.universe.exception;

import jet.JResource;

public
class FormulaHasGrammarError extends Exception implements QueryEngineException
{
  private String formulaName;

  public
  FormulaHasGrammarError(String formulaName) {
      super(JResource.getMessage("CAT_74", formulaName));
      this.formulaName = formulaName;
  }
  public String
  getFormulaName() {
      return formulaName;
  }
  public String toString()
  {
    return getMessage();
  }
}
