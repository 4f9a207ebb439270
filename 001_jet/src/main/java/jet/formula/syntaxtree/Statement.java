/*
 * Base of statement nodes: both constructors mark the symbol as a statement and the typed one also
 * records the kind, while the static helpers give loops one truth test and give statements a cheap
 * unchecked exception for leaving nested evaluation.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbBit;
import jet.connect.DbValue;

/**
 * Base of the statement nodes. The constructor argument is the statement kind, kept in type:
 * 0 import, 1 variable declaration, 2 expression, 3 if/else, 4 compound, 5 return, 6 empty,
 * 7 for, 8 break, 9 continue, 10 loop (a loop then keeps its loop kind instead), 11 select.
 */
public abstract class Statement extends NonterminalSymbol
{
  public static final int IMPORT_STMT = 0;
  public static final int VARDECL_STMT = 1;
  public static final int EXPRESSION_STMT = 2;
  public static final int IFELSE_STMT = 3;
  public static final int COMPOUND_STMT = 4;
  public static final int RETURN_STMT = 5;
  public static final int EMPTY_STMT = 6;
  public static final int FOR_STMT = 7;
  public static final int BREAK_STMT = 8;
  public static final int CONTINUE_STMT = 9;
  public static final int LOOP_STMT = 10;
  public static final int SELECT_STMT = 11;

  protected Statement()
  {
    symbolType = SYMBOL_STATEMENT;
  }

  protected Statement(int type)
  {
    this();
    this.type = type;
  }

  /**
   * Get the variables a declaration statement declares.
   * @return the list of <code>Variable</code>s, null for any other statement.
   */
  public ArrayList getVariables()
  {
    // Only a declaration overrides this; callers must handle null for every other kind.
    return null;
  }

  /**
   * True for a non-null boolean value that is true; a loop ends on anything else.
   */
  static boolean isTrue(DbValue value)
  {
    // Null, a SQL null and false all count as false; a value that is not a DbBit fails the cast
    // with ClassCastException.
    return value != null && !value.bNull && ((DbBit)value).value;
  }

  /**
   * Carries break, continue and return out of the statements being evaluated, up to the loop
   * or the formula that handles it.
   */
  static class Jump extends RuntimeException
  {
    final int kind;
    final DbValue value;

    Jump(int kind, DbValue value)
    {
      // No message and no cause, with suppression and stack trace disabled, so building a Jump
      // stays cheap because it only carries control.
      super(null, null, false, false);
      this.kind = kind;
      this.value = value;
    }
  }
}
