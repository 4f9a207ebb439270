/*
 * Rewrites the formula names and database field names inside a parsed formula's syntax tree
 * through an INameConvertor, then returns the tree rendered back as text.
 */
package jet.formula;

import java.util.Vector;

import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;

/**
 * 将公式对象内的名称转换为编译器能处理的名称。以下有可能需要修改公式对象内的名称：
 * 1.将公式名转换为编译器可识别（下划线）的公式名名称；
 * 2.将数据库字段名转换为编译器可识别的变量名名称；
 * 
 *
 */
public class FormulaExpressionConvertor {
	protected INameConvertor convertor;
	
	/**构造函数。
	 * @param:convertor 名称转换器对象。
	 */
	public FormulaExpressionConvertor(INameConvertor convertor) {
		this.convertor = convertor;
	}
	
	/** 转换函数。将公式对象中的公式名、数据库字段名转换为特定的名称；
	 * @param:公式对象。
	 * @return:转换后的公式表达式串。
	 */
	public String convert(JetRptFormula formula) {
		if (formula == null)
			return null;
		// Null, or a formula whose parse failed, yields null because no usable syntax tree exists.
		if (!formula.isparsedOK())
			return null;
		
		FormulaSymbol tree = (FormulaSymbol)formula.getSyntaxTree();
		Vector specialVars = tree.getAllSpecialVariables();
		String name = "";
		for (int i = 0; i < specialVars.size(); i++) {
			SpecialVariable var = (SpecialVariable)specialVars.elementAt(i);
			// Type 0 marks formula names and type 1 marks database field names; each gets its
			// converted name set on the variable object taken from the tree.
			switch (var.getType()) {
				case 0: // 公式名
					name = convertor.convertFormulaName(var.getName());
					break;
				case 1: // 数据库字段名
					name = convertor.convertDbFieldName(var.getName());
					break;
				default:
					break;
			}
			var.setName(name);
		}
		
		// The returned text is the tree rendered with toString(false) after the names have been
		// replaced.
		return tree.toString(false);
	}
}
