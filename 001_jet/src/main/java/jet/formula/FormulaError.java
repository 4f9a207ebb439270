/*
 * Immutable record of one formula error: the formula name, line, column and message. toString
 * renders it as F1(3 , 7): message.
 */
package jet.formula;

public class FormulaError {
	private String formulaName; //公式名
	private int line; //错误所在行
	private int column; // 错误所在列
	private String error; //错误信息

	public FormulaError(String formula, int l, int c, String e) {
		formulaName = formula;
		line = l;
		column = c;
		error = e;
	}

	public String formulaName() {
		return formulaName;
	}

	public int line() {
		return line;
	}

	public int column() {
		return column;
	}

	public String error() {
		return error;
	}
	
	@Override
	public String toString() {
		return formulaName + "(" + line + " , " + column + "): " + error;
	}

}
