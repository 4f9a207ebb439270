/*
 * Gives the formula subsystem its global variable table, its formulas by name, parameter and
 * database column type lookups, and parser options. It also runs the syntax and cycle checks over
 * its formulas.
 */
package jet.formula;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;

/**
 * 公式容器。可以做公式语法检测，提供其他公式信息。表达式中提供一些其他信息，也通过此类来提供。
 *
 */
public interface FormulaContainer{
	/**
	 * 获取公式需要用的全局变量表
	 */
	public VarsTable getGVarTable();

	/**
	 * 做公式语法检测。当环检测失败或语法检测失败时，抛出异常。
	 */
	public void parseFormulas(boolean useCompiler) throws FormulaRingException, ParseFormulaFailedException;

	/**
	 * 取得指定名称的公式
	 */
	public JetRptFormula getFormula(String name);

	public SymbolInfo getParameterType(String pname);
	public DbColDesc getDbSQLType(String fldname);
	
	/**
	 * 取得解析器选项
	 */
	public ParserOption getParserOption();
}
