/*
 * Abstract base node of the formula syntax tree, holding a symbol-kind code, a parent link, a
 * name, a data type, the context tree and scope it is bound to, and a held value. Subclasses set
 * symbolType and dataType in their constructors, link their children through setParent, and
 * override setContext, evaluate, toString and createJavaCode. A tree is bound with setContext
 * before evaluate, because nodes that look up variables read the stored scope. The defaults here
 * find no variable, give no value and produce empty Java code, and globalVars is one static table
 * shared by every symbol.
 */
package jet.formula.syntaxtree;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * formula语法树符号类
 * <p> 所有语法符号继承该类,具体语法符号有:表达式,变量等等
 */

public abstract class Symbol
{
  // symbol types
  public static final int SYMBOL_EXP = 0;
  public static final int SYMBOL_VAR = 1;
  public static final int SYMBOL_RANGE = 2;
  public static final int SYMBOL_FORMULA = 3;
  public static final int SYMBOL_STATEMENTS = 4;
  public static final int SYMBOL_STATEMENT = 5;
  public static final int SYMBOL_PARAMLIST = 6;
  public static final int SYMBOL_FUNCTION = 7;
  public static final int SYMBOL_ARRAYELEMENT = 8;
  public static final int SYMBOL_VARLIST = 9;
  public static final int SYMBOL_IFPART = 10;
  public static final int SYMBOL_ELSEPART = 11;
  public static final int SYMBOL_IFELSE = 12;
  public static final int SYMBOL_ARRAY = 13;
  public static final int SYMBOL_SPECIALVAR = 14;
  public static final int SYMBOL_ARRAYRANGE = 15;
  public static final int SYMBOL_SELECTLIST = 16;
  public static final int SYMBOL_SELECTLABEL = 17;
  public static final int SYMBOL_SELECTCASE = 18;
  public static final int SYMBOL_SELECTCASELIST = 19;
  public static final int SYMBOL_FORINIT = 20;
  public static final int SYMBOL_FOREXPRESSION = 21;
  public static final int SYMBOL_FORINCREMENT = 22;

  /**
   * One of the SYMBOL_* codes above, set by the subclass constructor: SYMBOL_VAR for Variable and
   * SYMBOL_VARLIST for VariableList.
   */
  protected int symbolType;

  /**
   * 获取符号类型
   */

  public int getSymbolType()
  {
    return symbolType;
  }

  /** 类型 */
  protected int type;

  /**
   * 获取类型
   */

  public int getType()
  {
    return type;
  }

  // parent node
  private Symbol parent = null;

  /**
   * 设置父树节点
   */

  public void setParent(Symbol parent)
  {
    this.parent = parent;
  }

  /**
   * 获取父树节点
   */

  public Symbol getParent()
  {
    return parent;
  }

  // name of the symbol
  protected String name = "Symbol";

  /**
   * 获取名称
   */

  public String getName()
  {
    return name;
  }

  /**
   * 转化成字符串
   * <p>如果为true,被转化成正确的SQL表达式;否则为伪代码，主要用于编辑
   * @return 转化后的字符串
   */

  public abstract String toString(boolean toRightSql);

  protected String replacedName = "";
  /**
   * replace stores a substitute name and turns push-down on in one step, while enablePushDown only
   * toggles the flag and leaves replacedName untouched.
   */
  protected boolean canBePushDown = false;

  public void replace(String name)
  {
    this.canBePushDown = true;
    replacedName = name;
  }

  public void enablePushDown(boolean canBePushDown)
  {
    this.canBePushDown = canBePushDown;
  }

  /** 数据类型 */
  protected int dataType = -1;

  /**
   * Returns -1 until a subclass assigns a type: Variable sets it in its constructor and
   * VariableList copies it from its last variable during setContext.
   */
  public int getDataType()
  {
    return dataType;
  }

  /** 符号作用域 */
  protected Symbol scope = null;

  /** 相关的语法树 */
  protected Symbol theContext = null;

  /**
   * 设置相关联的语法树和作用域
   * @param context 关联的语法树
   * @param scope 作用域
   */

  public void setContext(Symbol context, Symbol scope)
  {
    theContext = context;
    this.scope = scope;
  }

  /**
   * 获取关联的语法树
   * @see #setContext
   */

  public Symbol getContext()
  {
    return theContext;
  }

  /**
   * 获取作用域
   */
  public Symbol getScope()
  {
    return scope;
  }

  /** 全局变量 */
  protected static Hashtable globalVars = new Hashtable();

  /**
   * 获取变量
   * @param name 变量名称
   */

  public Symbol getVariable(String name)
  {
    // The base lookup finds nothing, so any symbol used as a scope must override this, because
    // VariableExpression resolves names only through scope.getVariable.
    return null;
  }

  // the value of the symbol
  protected DbValue theDbValue = null;

  /**
   * 设置符号的值
   */

  protected void setValue(DbValue val)
  {
    theDbValue = val;
  }

  /**
   * 计算符号表达的值
   */

  public DbValue evaluate() throws ExecFormulaFailedException
  {
    return null;
  }

  /**
   * 生成相应的JAVA代码
   */

  public String createJavaCode()
  {
    return "";
  }

}
