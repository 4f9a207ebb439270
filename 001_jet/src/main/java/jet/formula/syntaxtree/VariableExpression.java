package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 变量表达式类
 *
 */
public class VariableExpression extends Expression
{
  /**
   * 构造子
   * @param variable 变量类
   */

  public VariableExpression( Variable variable )
  {
    // Registers as SYMBOL_FUNCTION, not SYMBOL_VAR.
    super( Symbol.SYMBOL_FUNCTION );
    this.variable = variable;
    this.variable.setParent( this );
    this.variableName = variable.name;
    this.name = variable.name;
  }


  /** 变量 */
  private Variable variable;

  /** 变量名称 */
  private String variableName = null;

  /**
   * 构造子
   * @param variableName 变量名称
   */

  public VariableExpression( String variableName )
  {
    super( Symbol.SYMBOL_FUNCTION );
    this.variableName = variableName;
    this.name = variableName;
  }

  /**
   * 设置作用域的关联语法树和作用域
   */

  public void setContext(Symbol context, Symbol scope)
  {
    theContext = context;
    this.scope = scope;
    // Resolves by name through the scope, so scope must not be null; a VariableExpression built
    // from a Variable uses that variable's name here.
    Variable v = (Variable)scope.getVariable( variableName );
    if( v != null )
    {
      v.setContext( context, scope );
      // Copies the data type only when the name resolves; otherwise it stays -1.
      dataType = v.dataType;
    }
  }

  /**
   * 计算变量值
   */

  public DbValue evaluate() throws ExecFormulaFailedException
  {
    // The variable is looked up again on every evaluation, so a redefinition in the scope is
    // picked up; an unknown name yields null.
    Variable v = (Variable)scope.getVariable( variableName );
    if( v != null )
      return v.evaluate();

    return null;
  }

  /**
   * 获取变量名称
   */

  public String toString( boolean toRightSql )
  {
    return variableName;
  }

  /**
   * 创建java代码
   */

  public String createJavaCode()
  {
    return "";
  }

}
