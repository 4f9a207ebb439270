/*
 * Builds and takes apart the prefix-form filter and sort expressions, and checks user-entered
 * filter values. Filter conditions go from collectFilterInfo into buildExpression, which nests
 * them under connecting operators; parseExpression and splitBasicExpression run the other way,
 * splitting a compound expression into operators and operands and each condition into field,
 * operator and range. parseSortInfo and splitSortInfo make the same round trip for SORTBY
 * expressions. Error text for type failures comes from a properties file loaded once when the
 * class initialises.
 */
package jet.portlet.util;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import jet.portlet.container.SortExpression;
import jet.webreport.beans.Atom;
import jet.webreport.beans.Expression;
import jet.webreport.util.Elem;
import jet.webreport.util.StringUtil;

import org.apache.log4j.Logger;

public class ExpressionKit {
	/**
	 * Characters that escape() hands to StringUtil.escape: the single quote and the backslash.
	 */
	private static final char[] escapeChars = new char[]{'\'' ,'\\'};
	private static Logger logger = Logger.getLogger(ExpressionKit.class);
	private static Properties messages = null;

	static
	{
		messages = new Properties();
		try 
		{
			// If the file is absent, getResourceAsStream yields null and load throws; the catch
			// only logs, leaving messages empty so getSQLTypeErrorMsg returns null.
			messages.load(ExpressionKit.class.getClassLoader().getResourceAsStream("ApplicationResource.properties"));
		} catch (Exception e) {
			logger.error("ApplicationResource.properties is not found.");
		}
		
	}
	/**
	 * 根据操作符operators和操作数operands组成表达式
	 * 
	 * @param operators
	 * @param operands
	 * @return
	 */
	public static String buildExpression(List operators, List operands)
	{
		int i_ope = operators.size();
		// A single operator returns the first operand as is.
		if (i_ope == 1) return (String)operands.get(0);
		Expression expression = new Expression("");
		// Operator i joins operand i+1 with what is built so far, and the last operator is never
		// applied: operators [AND, OR, END] with operands [a, b, c] give (AND b a), then (OR c
		// (AND b a)); operands needs at least operators.size() entries.
		for (int i = 0; i < i_ope - 1; i++) {
			Expression temExpression = new Expression("");
			Expression temExpression1 = Expression.parseExpression((String)operands.get(i + 1));
			if (i == 0)
			{
				Expression temExpression2 = Expression.parseExpression((String)operands.get(i));
				temExpression.append(new Atom((String)operators.get(i))).append(temExpression1).append(temExpression2);
			} else {
				temExpression.append(new Atom((String)operators.get(i))).append(temExpression1);
				temExpression.append(expression);
			}
			expression = temExpression;
		}
		System.out.println("Result is " + expression);
		return expression.toString();
	}
	
	/**
	 * 解析复合条件
	 * 根据复合条件的表达式,返回操作符,操作符与操作数对应,
	 * 包含了所有操作符和操作数
	 * @param expression
	 * @param operators
	 * @param operands
	 */
	public static void parseExpression(Expression expression, List operators, List operands)
	{
		String value = expression.toString();
		// Text with neither a quoted AND nor a quoted OR is a single operand, paired with the END
		// marker that buildExpression leaves unused.
		if (value.indexOf("\"AND\"") == -1 && value.indexOf("\"OR\"") == -1) 
		{
			operands.add(0,value);
			operators.add("END");
			return;
		}
		int size = expression.size();
		for (int i = 0; i < size; i++) {
			Elem summand = expression.get(i);
			String temS = summand.toString();
			if ((summand instanceof Atom)) 
			{
				if ((temS.equalsIgnoreCase("\"AND\"")) || (temS.equalsIgnoreCase("\"OR\"")))
				{
					// Each connective and the element after it are prepended, so inner levels come
					// out first; tracing (OR c (AND b a)) with a as a bracketed condition yields
					// operators [AND, OR, END] and operands [a, b, c], the input that rebuilds it.
					operators.add(0, summand.value());
					operands.add(0, expression.get(i + 1).toString());
					i++;
				}
			} else {
				parseExpression((Expression)summand, operators, operands);
			}
		}
	}
	
	/**
	 * 解析以exp为表达式的操作符和操作数
	 * 
	 * @param exp
	 * @param operators
	 * @param operands
	 */
	public static void parseExpression(String exp, List operators, List operands)
	{
		Expression expression = Expression.parseExpression(exp);
		parseExpression(expression, operators, operands);
	}
	
	/**
	 * 分解基本条件
	 * @param condiList
	 * @param operators
	 * @param fields 
	 * @param ranges
	 */
	public static void splitBasicExpression(List condiList, List operators, List fields, List ranges)
	{
		int size = condiList.size();
		for (int i = 0; i < size; i++) 
		{
			String value = (String)condiList.get(i);
			Expression exp = Expression.parseExpression(value);
			// Three parts give field, operator and range, and two give an empty range, so the
			// three lists stay aligned by index; any other size throws.
			if (exp.size() == 3) 
			{
				fields.add(exp.get(0).value());
				operators.add(exp.get(1).value());
				ranges.add(exp.get(2).value());
			} else if (exp.size() == 2) 
			{
				fields.add(exp.get(0).value());
				operators.add(exp.get(1).value());
				ranges.add("");
			} else {
				throw new RuntimeException("Illegal Expression [" + value + "].");
			}
		}
	}
	
	/**
	 * 收集过滤信息把基本表达式组成复合表达式
	 * 
	 * @param fieldNames
	 * @param operators
	 * @param firstValues
	 * @param secondValues
	 * @return
	 */
	public static String collectFilterInfo(String[] fieldNames, String[] operators, String[] firstValues, String[] secondValues)
	{
		if	((fieldNames == null) || (fieldNames.length == 0) || (operators == null) || (operators.length == 0)) return "";
		List fields = new ArrayList();
		for (String field : fieldNames) {
			fields.add(field);
		}
		List list1 = new ArrayList();
		int i = fieldNames.length;
		for (int j = 0; j < i; j++)
		{
			StringBuffer buf = new StringBuffer();
			buf.append("[");
			buf.append("\"").append(operators[j]).append("\"").append(",");
			buf.append("\"").append(firstValues[j]).append("\"");
			// ISNULL and NOT ISNULL, in any case, take no second value: operator =, first AGE,
			// second 30 gives ["=","AGE","30"], while ISNULL with AGE gives ["ISNULL","AGE"].
			if ((!operators[j].equalsIgnoreCase("ISNULL")) && (!operators[j].equalsIgnoreCase("NOT ISNULL")))
			{
				buf.append(",");
				buf.append("\"").append(secondValues[j]).append("\"");
			}
			buf.append("]");
			list1.add(buf.toString());
		}
		// The field names are passed as the operator list, so one field returns its single
		// bracketed condition, and with n fields the first n-1 names join the conditions.
		return buildExpression(fields, list1);
	}

	/**
	 * 根据排序选择组成排序表达式<br>
	 * 已有:field=[SUM(SYSTEMHEADCOUNT)] order=[ASC]<br>
	 * 返回: (SORTBY (ASC field))<br>
	 * 
	 * @param sortField
	 * @param orders
	 * @return
	 */
	public static String parseSortInfo(String[] sortField, String[] orders)
	{
		if (orders == null || orders.length == 0) return "";
		Expression sortExp = new Expression("");
		sortExp.append(new Atom("SORTBY"));
		// The loop runs over sortField, so orders needs at least as many entries; the result is
		// SORTBY followed by one (order field) pair per field.
		int numb = sortField.length;
		for (int i = 0; i < numb; i++) 
		{
			Expression singleExp = new Expression("");
			singleExp.append(new Atom(orders[i]));
			singleExp.append(new Atom(sortField[i]));
			sortExp.append(singleExp);
		}
		return sortExp.toString();
	}
	
	/**
	 * 将排序表达式中的各子表达式解析成SortExpression的List
	 * 
	 * @param sortExp 
	 * @return
	 */
	public static List splitSortInfo(String sortExp)
	{
		Expression expression = Expression.parseExpression(sortExp);
		List operands = new ArrayList();
		int i = expression.size();
		// Starts at 1 to skip the leading SORTBY atom; each later element must be a sub-expression
		// or the cast fails.
		for (int j = 1; j < i; j++)
		{
			Expression exp = (Expression)expression.get(j);
			SortExpression se = new SortExpression();
			// Each sub-expression holds order at 0 and field at 1, as parseSortInfo writes them.
			se.setSortFieldName(exp.get(1).value());
			se.setSortFieldValue(exp.get(1).value());
			se.setSortOpt(exp.get(0).value());
			operands.add(se);
		}
		return operands;
	}
	
	/**
	 * 以<code>ch</code>为单位包装所有的片段__x__，如：ab__c__ 带检查包装，如果已经是ch__x__返回原值
	 * 
	 * @param sourceStr
	 * @param wrapCh
	 * @param splitChar
	 * @param ignoreBlocks
	 * @return
	 */
	public static final String wrapString(String sourceStr, char wrapCh, char splitChar, String[] ignoreBlocks) 
	{
		// Null or blank input returns two literal single quotes whatever wrapCh is.
		if ((sourceStr == null) || (sourceStr.trim().length() == 0)) return "''";
		String result = null;
		StringBuffer buffer = new StringBuffer();
		List blocks = StringUtil.split(sourceStr, splitChar, ignoreBlocks);
		int i = 0; for (int j = blocks.size(); i < j; i++) 
		{
			String s = (String)blocks.get(i);
			// A wrap character is added only at an end that lacks one: with wrapCh ' and splitChar
			// , a split into [ab, 'c'] becomes 'ab','c'. If the split yields no blocks, the result
			// stays null.
			if (s.indexOf(wrapCh) != 0) buffer.append(wrapCh);
			buffer.append(s);
			if (s.lastIndexOf(wrapCh) != s.length() - 1) buffer.append(wrapCh);
			if (i != j - 1) buffer.append(splitChar);
			result = buffer.toString();
		}
		return result;
	}
	
	/**
	 * 去掉<code>ch</code>包装反向操作
	 * 
	 * @param str
	 * @param ch
	 * @return
	 */
	public static final String unWrapString(String str, char ch) 
	{
		if (str.indexOf(ch) == 0) str = str.substring(1);
		// The length check covers a lone wrap character: after the first strip it is empty,
		// lastIndexOf gives -1 which equals length - 1, and substring(0, -1) would throw.
		if (str.length() > 0 && str.lastIndexOf(ch) == str.length() - 1) str = str.substring(0, str.length() - 1);
		return str;
	}
	
	/**
	 * 对指定的操作符，操作数的个数是否符合规定验证<br>
	 * 操作符为BETWEEN或NOT BETWEEN:数值必须是两个<br>
	 * IN或NOT IN:数值不能为空<br>
	 * 
	 * @param operator
	 * @param value
	 * @param splitChar
	 * @param ignoreBlocks
	 * @return
	 */
	public static String validateValueWithOperator(String operator, String value, char splitChar, String[] ignoreBlocks)
	{
		String error = null;
		int size = StringUtil.split(value, splitChar, ignoreBlocks).size();
		// BETWEEN and NOT BETWEEN need exactly two pieces, IN and NOT IN at least one; a valid
		// value, or any other operator, returns null.
		if ((operator.equalsIgnoreCase("BETWEEN")) || (operator.equalsIgnoreCase("NOT BETWEEN"))) 
		{
			if (size != 2) return "invalid value for 'BETWEEN' operator.";
		}
		else if (((operator.equalsIgnoreCase("IN")) || (operator.equalsIgnoreCase("NOT IN"))) && (size == 0)) return "invalid value for 'IN' operator.";
		return error;
	}
	
	/**
	 * 验证数值类型和格式
	 * 
	 * 假设value值为"'sdaf',dsad,"a",'s'','baddd,1,2"，则此表达式对此value值
	 * 进行类型验证时，如果data_type为其它类型，则出错
	 * @param value
	 * @param data_type
	 * @param splitChar
	 * @param wrapChar
	 * @param ignoreBlocks
	 * @return errMsg
	 */
	public static String validateValueWithFormat(String value, int data_type, char splitChar, char wrapChar, String[] ignoreBlocks)
	{
		String errMsg = "";
		List temValues = StringUtil.split(value, splitChar, ignoreBlocks);
		int size = temValues.size();
		for (int j = 0; j < size; j++) 
		{
			String tmpV = (String)temValues.get(j);
			// Each piece has its wrap character stripped before StringUtil.unformat parses it by
			// data_type.
			tmpV = ExpressionKit.unWrapString(tmpV, wrapChar);
			try {
				StringUtil.unformat(data_type, tmpV);
			} catch (ParseException e) {
				// Any failing piece sets the message for the type; the result is an empty string
				// when all pieces parse, and null if the properties hold no entry for data_type.
				errMsg = getSQLTypeErrorMsg(data_type);
			}
		}
		return errMsg;
	}
	
	public static String getSQLTypeErrorMsg(int data_type)
	{
		// The key is the type number as decimal text, so data_type 4 reads property 4.
		return(String) messages.get(String.valueOf(data_type));
	}
	
	
	
	
	/**
	 * 对指定的表达式进行转义
	 * 
	 * @param exp
	 * @return
	 */
	public static String escape(String exp)
	{
		return StringUtil.escape(exp, escapeChars);
	}
}
