/*
 * Base of formula constants: a subclass sets type, dataType and theDbValue once, and evaluate
 * hands each caller a clone of that stored value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * A constant in a formula. Subclasses set type (0 integer, 1 float, 2 string, 3 boolean), the
 * data type and the DbValue they stand for.
 */
public abstract class Constant extends TerminalSymbol
{
  public static final int INT_CONST = 0;
  public static final int FLOAT_CONST = 1;
  public static final int STRING_CONST = 2;
  public static final int BOOL_CONST = 3;

  /**
   * Gives a copy, so a caller that stores and changes the value leaves the constant as written.
   */
  public DbValue evaluate()
  {
    // A subclass that never set theDbValue gives null here.
    return theDbValue == null ? null : (DbValue)theDbValue.clone();
  }
}
