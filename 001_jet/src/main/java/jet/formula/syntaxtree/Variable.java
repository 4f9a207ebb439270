/*
 * A named formula variable that may be global and may carry an initializer expression. evaluate
 * returns the value stored through setValue, converting it when the declared type is float or
 * currency, and otherwise falls back to the initializer. setContext binds the initializer to the
 * same context and scope unless it is already bound.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 变量类
 *
 */
public class Variable extends NonterminalSymbol
{
  private int length, scale;
  /** 全局变量标志 */
  private boolean global;

  /**
   * 获取是否为一个全局变量
   * @return true for a global variable, and false for a local
   */
  public boolean isGlobal() { return global; }

  /**
   * 变量构造子
   */

  public Variable( String name, boolean global, int dataType, int length, int scale )
  {
    symbolType = Symbol.SYMBOL_VAR;
    this.name = name;
    this.dataType = dataType;
    this.global = global;
    this.length = length;
    this.scale  = scale;
  }

  /**
   * 带初始值的变量构造子
   */

  public Variable( String name, boolean global, int dataType, int length, int scale, Expression rightValue )
  {
    symbolType = Symbol.SYMBOL_VAR;
    this.name = name;
    this.dataType = dataType;
    this.global = global;
    this.length = length;
    this.scale = scale;
    this.rightValue = rightValue;
    // The initializer becomes a child of this variable, so rightValue must not be null with this
    // constructor.
    this.rightValue.setParent( this );
  }

  /**
   * 局部变量构造子
   */

  public Variable( String name )
  {
    symbolType = Symbol.SYMBOL_VAR;
    this.name = name;
  }

  /** 变量初始值表达式 */
  private Expression rightValue;

  public Expression getRightValue() { return rightValue; }

  /**
   * 设置作用的关联语法树和作用域
   * @param context
   */

  public void setContext(Symbol context, Symbol scope)
  {
    theContext = context;
    this.scope = scope;
    if( rightValue == null )
      return;

    // An initializer that already has a context is left as it is, so a second setContext call does
    // not rebind it.
    if( rightValue.getContext() != null )
      return;
    else
      rightValue.setContext( context, scope );
  }

  /**
   * 计算变量值
   */

  public DbValue evaluate() throws ExecFormulaFailedException
  {
    DbValue res = null;
    // For types 2 and 3 only the stored value is used and the initializer is never consulted. For
    // example, type 2 with a stored DbBigInt 5 returns DbDouble 5, while a value of any other
    // class is returned unchanged.
    switch( dataType )
    {
    case 2: // 浮点类型
      if (theDbValue instanceof DbBigInt)
        res = new DbDouble(((DbBigInt)theDbValue).value);
      else if (theDbValue instanceof DbDateTime)
        res = new DbDouble(((DbDateTime)theDbValue).value);
      else
        res = theDbValue;
      break;
    case 3: // 货币类型
      if (theDbValue instanceof DbBigInt)
        res = new fCurrency(new BigDecimal(((DbBigInt)theDbValue).value));
      else if (theDbValue instanceof DbDouble)
        res = new fCurrency(new BigDecimal(((DbDouble)theDbValue).value));
      else
        res = theDbValue;
      break;
    default:

      // A stored value takes priority; the initializer is evaluated on every call only while
      // nothing has been stored, and with neither the result is null.
      if( theDbValue != null )
        return theDbValue;

      if( rightValue != null )
        return rightValue.evaluate();

      break;
    }

    return res;
  }

  /**
   * 输出变量
   */

  public String toString( boolean toRightSql )
  {
    String result = name;
    return result;
  }

  /**
   * 创建变量的java代码
   */
  public String createJavaCode()
  {
    return "";
  }

}
