/*
 * Holds the variables of one declaration statement in order and handles them as a unit. setContext
 * binds each variable to the same context and scope, and evaluate runs their initializers and
 * returns the last variable's value. toString and createJavaCode render the declarations. After
 * evaluation, each global variable's value is copied into the variable of the same name found
 * through the context tree.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * 变量列表类
 *
 */
public class VariableList extends NonterminalSymbol
{
  // variables in this list
  private ArrayList variables = new ArrayList();

  public VariableList()
  {
    symbolType = Symbol.SYMBOL_VARLIST;
  }

  /**
   * 添加变量
   */

  public void addVariable( Symbol var )
  {
    variables.add( var );
    var.setParent( this );
  }

  /**
   * 获取变量列表
   */

  public ArrayList getVariables()
  {
    return variables;
  }

  /**
   * 设置作用域的关联语法树和作用域
   */

  public void setContext( Symbol context, Symbol scope )
  {
    super.setContext( context, scope );
    Variable v = null;
    int size = variables.size();
    for( int i = 0; i < size; i++ )
    {
      // Entries are cast to Variable even though addVariable accepts any Symbol, so only Variable
      // instances may be added.
      v = (Variable)variables.get( i );
      v.setContext( context, scope );
    }
    // The list takes the data type of its last variable, which requires at least one entry.
    dataType = v.dataType;
  }

  /**
   * 输出语法树
   */

  public String toString( boolean toRightSql )
  {
    String result = "";
    Variable v = null;
    int size = variables.size();
    String arraySign = null;
    Expression e = null;
    int xType = -1;
    for( int i = 0; i < size; i++ )
    {
      v = (Variable)variables.get( i );
      xType = v.getDataType();
			if ( DataTypeDef.isArray( xType ) )
			{
				// 取数组的基本类型
				xType -= 11;
				arraySign = "[]";
			}
			else if ( DataTypeDef.isRange( xType ) )
			{
				// 取范围的基本类型
				xType -= 22;
				arraySign = " range ";
			}
			else
			{
				arraySign = "";
			}
      // The lower-cased type name loses its first and last character before the array or range
      // mark and the variable name are appended.
      String declaration = DataTypeDef.toString( xType).toLowerCase( ).substring( 1, DataTypeDef.toString( xType).toLowerCase( ).length( ) - 1 ) +
          arraySign + " " + v.toString( toRightSql );
      if( v.isGlobal() )
        declaration = " global " + declaration;

      e = v.getRightValue();

      if( e != null )
      {
          declaration += " = " + v.getRightValue().toString( toRightSql );
      }

      result += declaration;

      // Declarations are joined with ';', and no separator follows the last one.
      if( i < size - 1 )
        result += ";";
      else
        result += "";
    }

    return result;
  }

  /**
   * 计算变量列表的值
   */

  public DbValue evaluate() throws ExecFormulaFailedException
  {
    Variable v = null;
    int size = variables.size();
    Expression e = null;
    String vName = null;
    for( int i = 0; i < size; i++ )
    {
      v = (Variable)variables.get( i );
      e = v.getRightValue();
      if( e != null )
      {
        v.setValue( e.evaluate() );
      }

      if( v.isGlobal() )
      {
        // The context must resolve every global name to a Variable, which then receives this
        // variable's evaluated value, already converted for float or currency types.
        vName = v.getName();
        ( (Variable)theContext.getVariable( vName ) ).setValue( v.evaluate() );
      }

    }

    return ((Variable)variables.get(size-1)).evaluate();
  }

  /**
   * 创建java代码
   */

  public String createJavaCode()
  {
    String result = "";
    Variable v = null;
    int size = variables.size();
    String javaType = null;
    for( int i = 0; i < size; i++ )
    {
      v = (Variable)variables.get( i );
      javaType = DataTypeDef.typeClass[ v.getDataType() ];
      result += javaType + " " + v.toString( false ) +
          " = new " + javaType + "();";

      if( v.getRightValue() != null )
      {
        result += "\n" + v.getName() + ".set( " + v.getRightValue().createJavaCode() + ");";
      }
    }

    // Drops the final character, which is the ';' ending either the last declaration or its
    // set(...) call.
    if( result.length() > 0 )
      result = result.substring( 0, result.length() - 1 );

    return result;
  }

}
