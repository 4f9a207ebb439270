/*
 * Converts expression-editor formula names and bracketed database field references into other name
 * forms.
 */
package jet.formula;

public interface INameConvertor {
	// oldName是表达式编辑器中的函数名(包括有参数的)，如果有参数的话，则实现需要去掉参数部分
	public String convertFormulaName(String oldName);
	// dbFieldName形如：[aa].[bb].fid
	// aa是库域，bb是表名，fid是字段名
	public String convertDbFieldName(String dbFieldName);
}
