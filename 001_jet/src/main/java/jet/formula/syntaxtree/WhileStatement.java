package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * do loop statement handling class
 *
 */
public class WhileStatement extends Statement
{
  public static final int WHILE_LOOP_DO    = 0;
  public static final int DO_LOOP_WHILE    = 1;

  /**
   * Constructor for DO LOOP statement
   * @param expr   the syntax tree of the condition expression
   * @param append the statement to be executed by the loop
   * @param type   the type of the statement WHILE_LOOP_DO or DO_LOOP_WHILE
   */

  public WhileStatement( Expression expr, Statement append, int type )
  {
    // 10 is passed to the Statement constructor; type is then overwritten by the loop kind.
    super( 10 );
    // Must be WHILE_LOOP_DO or DO_LOOP_WHILE; any other value is printed as a do-loop.
    this.type = type;
    if( expr != null )
      expr.setParent( this );
    if( append != null )
      append.setParent( this );
    loopCondition = expr;
    this.append = append;
  }

  // INTERNAL CLASS DATA MEMBERS SECTION
  private Expression loopCondition  = null;
  private Statement  append = null;

  /**
   * get the condition expression of the loop statement
   */

  public Expression getLoopCondition() { return loopCondition; }

  /**
   * get the looped statement
   */

  public Statement getWhileLoopedStatement() { return append; }

  /**
   * set the scope and context data
   */

  public void setContext( Symbol context, Symbol scope )
  {
    theContext = context;
    this.scope = scope;
    // The constructor accepts a null condition or body, but this call requires both to be
    // non-null.
    loopCondition.setContext( context, scope );
    append.setContext( context, scope );
  }

  /**
   * Runs the loop; a do-loop runs its statement once before the first test.
   * @return the value of the last pass of the looped statement
   */

  public DbValue evaluate() throws ExecFormulaFailedException
  {
    DbValue result = null;
    boolean first = type == DO_LOOP_WHILE;
    while( first || isTrue( loopCondition.evaluate() ) )
    {
      first = false;
      try
      {
        result = append.evaluate();
      }
      catch( Jump jump )
      {
        if( jump.kind == BREAK_STMT )
          break;
        if( jump.kind != CONTINUE_STMT )
          throw jump;
      }
    }
    return result;
  }

  /**
   * convert the statement to corresponding sql segment
   */

  public String toString( boolean toRightSql )
  {
    String result = null;
    if( type == WHILE_LOOP_DO )
    {
        result = "while(" + loopCondition.toString( toRightSql ) + ")do" +
            append.toString( toRightSql );
    }
    else
    {
        // Prints the condition inside the parentheses after "while", like the while form.
        result = "do " + append.toString( toRightSql ) + "while (" + loopCondition.toString( toRightSql ) + ")";
    }


    return result;
  }

}
