/*
 * Builds the nodes of a report filter-expression tree. Leaf nodes are constants, formulas,
 * parameters and field references, and composite nodes are condition, logic and arithmetic
 * operators plus sort and top-N wrappers. Callers build leaves first and pass them up. Each
 * operator factory classifies every child with ExpressionToolKit by its getType() code and casts
 * it to the matching setter overload, so the child's declared type code must agree with its Java
 * class. Most composite factories return null when a required child or list is missing. The only
 * state shared across calls is the lazily created converter that turns an IExpression into this
 * tree form.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;

/**
 * Every member is protected static and the class is final, so these factories can only be reached
 * from code in the same package.
 */
public final class JetFilterExpressionFactory
{	
	//创建常量对象
	protected static JetConstantExpression createConstantExpression(String name,String value) {
		JetConstantExpression constant = new JetConstantExpression();
		constant.setEditable();
		constant.setName(name);
		// The value is kept as a string; this overload sets no data type, while the overload
		// taking dataType also records it.
		constant.setValueString(value);
		return constant;
	}
	//创建公式对象
	protected static JetFormulaExpression createFormulaExpression(String name) {
		JetFormulaExpression formulaRef = new JetFormulaExpression();
		formulaRef.setEditable();
		formulaRef.setName(name);
		// The formula name and the node name are set to the same string, so the node is looked up
		// by the name it is shown under.
		formulaRef.setFormulaName(name);
		return formulaRef;
	}
	//创建参数对象，未给出参数值时以名字作为唯一的值
	protected static JetParameterExpression createParameterExpression(String name,String[] value,boolean isDirectRef) {
		JetParameterExpression ref = new JetParameterExpression();
		ref.setEditable();
		Vector value2 = new Vector();
		// A null array and an empty array are treated alike. For example, name "region" with value
		// null gives the value list ["region"], while value {"a","b"} gives ["a","b"] in array
		// order.
		if(value==null||value.length==0){
			value2.add(name);
		}else{
			for(int i=0;i<value.length;i++){
				value2.add(value[i]);
			}
		}
		ref.setParaValue(value2);
		// The direct-reference flag is stored as given and does not affect how the value list is
		// built.
		ref.setDirectRef(isDirectRef);

		return ref;
	}
	//创建字段参考对象
	protected static JetReferenceExpression createReferenceExpression(String name,String attribute) {
		JetReferenceExpression reference = new JetReferenceExpression();
		reference.setEditable();
		reference.setName(name);
		// The node name and the attribute name are separate inputs, so a reference can be labelled
		// differently from the field it points at.
		reference.setAttributeName(attribute);
		return reference;
	}
	//创建常量对象
	protected static JetConstantExpression createConstantExpression(String name,int dataType,String value) {
		JetConstantExpression constant = new JetConstantExpression();
		constant.setEditable();
		constant.setName(name);
		constant.setDataType(dataType);
		constant.setValueString(value);
		return constant;
	}
	//创建公式对象
	protected static JetFormulaExpression createFormulaExpression(String name, int dataType) {
		JetFormulaExpression formulaRef = new JetFormulaExpression();
		formulaRef.setName(name);
		formulaRef.setFormulaName(name);
		formulaRef.setDataType(dataType);
		return formulaRef;
	}
	//创建参数对象，未给出参数值时以名字作为唯一的值
	protected static JetParameterExpression createParameterExpression(String name,String[] value,int dataType,boolean isDirectRef) {
		// This does the same as the three-argument parameter factory and also records the data
		// type after the value list is set.
		JetParameterExpression ref = new JetParameterExpression();
		ref.setEditable();
		Vector value2 = new Vector();
		if(value==null||value.length==0){
			value2.add(name);
		}else{
			for(int i=0;i<value.length;i++){
				value2.add(value[i]);
			}
		}
		ref.setParaValue(value2);
		ref.setDirectRef(isDirectRef);
		ref.setDataType(dataType);
		return ref;
	}
	//创建字段参考对象
	protected static JetReferenceExpression createReferenceExpression(String name,String attribute,int dataType,int length,int decimal,int scale,boolean isCaseSensitive,boolean isCurrency,int allowNullFlag) {
		// All column metadata is copied onto the reference as given, with no range checks here.
		// The decimal argument goes to setPrecision, and allowNullFlag is passed as an int rather
		// than a boolean.
		JetReferenceExpression reference = new JetReferenceExpression();
		reference.setEditable();
		reference.setName(name);
		reference.setAttributeName(attribute);
		reference.setDataType(dataType);
		reference.setLength(length);
		reference.setPrecision(decimal);	
		reference.setScale(scale);	
		reference.setCaseSensitive(isCaseSensitive);
		reference.setCurrency(isCurrency);
		reference.setNullable(allowNullFlag);
		return reference;
	}
	/**
	 *创建二元条件表达式
	 */
	protected static JetBinaryConditionExpression createBinaryConditionExpression(int operator, JetFilterExpression expression1, JetFilterExpression expression2)
	{
		JetBinaryConditionExpression binary = null;
		// Either operand being null makes the whole method return null, so a caller can detect an
		// incomplete condition by checking the result.
		if (expression1 != null && expression2 != null)
		{
			binary = new JetBinaryConditionExpression();
			binary.setOperator(operator);

			// The left operand is checked as a calculation first and then as a variable; the right
			// operand is classified the same way inside each branch. For example, a calculation on
			// the left and a constant on the right take the first branch and then the variable
			// cast for the second operand.
			if (ExpressionToolKit.isCalculateExp(expression1.getType()))
			{
				binary.setExpression1((JetCaculateExpression) expression1);

				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					binary.setExpression2((JetCaculateExpression) expression2);
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					binary.setExpression2((JetVariableExpression) expression2);
				}
			}
			else if (ExpressionToolKit.isVariableExp(expression1.getType()))
			{
				binary.setExpression1((JetVariableExpression) expression1);

				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					binary.setExpression2((JetCaculateExpression) expression2);
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					binary.setExpression2((JetVariableExpression) expression2);
				}
			}
		}
		return binary;
	}
	/**
	 * 创建单一条件表达式
	 */
	protected static JetSingleConditionExpression createSingleConditionExpression(int operator, JetFilterExpression expression)
	{
		JetSingleConditionExpression single = null;

		// The operand is attached only when it is a calculation or a variable; any other kind
		// yields a condition node with an operator and no operand.
		if (expression != null)
		{
			single = new JetSingleConditionExpression();
			single.setOperator(operator);

			if (ExpressionToolKit.isCalculateExp(expression.getType()))
			{
				single.setExpression((JetCaculateExpression) expression);
			}
			else if (ExpressionToolKit.isVariableExp(expression.getType()))
			{
				single.setExpression((JetVariableExpression) expression);
			}
		}
		return single;
	}	
	/**
	 * 创建三元条件对象
	 */
	protected static JetTripleConditionExpression createTripleConditionExpression(int operator, JetFilterExpression expression1, JetFilterExpression expression2, JetFilterExpression expression3)
	{
		JetTripleConditionExpression triple = null;
		// All three operands are required. Each is classified on its own as a calculation or a
		// variable, which gives the four nested branch paths below for each type of the first
		// operand.
		if (expression1 != null && expression2 != null && expression3 != null)
		{
			triple = new JetTripleConditionExpression();
			triple.setOperator(operator);

			// The first operand decides the outer branch. The second and third operands are then
			// set through their own calculation or variable check, so any mix of the two kinds is
			// accepted.
			if (ExpressionToolKit.isCalculateExp(expression1.getType()))
			{
				triple.setExpression1((JetCaculateExpression) expression1);

				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					triple.setExpression2((JetCaculateExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					triple.setExpression2((JetVariableExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
			}
			else if (ExpressionToolKit.isVariableExp(expression1.getType()))
			{
				triple.setExpression1((JetVariableExpression) expression1);			
				
				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					triple.setExpression2((JetCaculateExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					triple.setExpression2((JetVariableExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
			}
		}
		return triple;
	}
	/**
	 * 创建二元逻辑表达式
	 */
	protected static JetBinaryLogicExpression createBinaryLogicExpression(int operator, JetFilterExpression expression1, JetFilterExpression expression2)
	{
		JetBinaryLogicExpression binary = null;
		// Logic operators combine boolean-valued children. A variable is also accepted wherever a
		// boolean expression is, so a boolean formula or parameter can take part directly.
		if (expression1 != null && expression2 != null)
		{
			binary = new JetBinaryLogicExpression();
			binary.setOperator(operator);

			if (ExpressionToolKit.isBooleanExp(expression1.getType()))
			{
				binary.setExpression1((JetBooleanExpression) expression1);

				if (ExpressionToolKit.isBooleanExp(expression2.getType()))
				{
					binary.setExpression2((JetBooleanExpression) expression2);
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					binary.setExpression2((JetVariableExpression) expression2);
				}
				else
				{
					return null;
				}
			}
			else if (ExpressionToolKit.isVariableExp(expression1.getType()))
			{
				binary.setExpression1((JetVariableExpression) expression1);

				if (ExpressionToolKit.isBooleanExp(expression2.getType()))
				{
					binary.setExpression2((JetBooleanExpression) expression2);
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					binary.setExpression2((JetVariableExpression) expression2);
				}
			}
		}
		return binary;
	}
	/**
	 * 创建单一逻辑表达式
	 */
	protected static JetSingleLogicExpression createSingleLogicExpression(int operator, JetFilterExpression expression)
	{
		JetSingleLogicExpression single = null;

		// Only a boolean or variable operand is attached; any other kind returns the node with the
		// operator and no operand.
		if (expression != null)
		{
			single = new JetSingleLogicExpression();
			single.setOperator(operator);

			if (ExpressionToolKit.isBooleanExp(expression.getType()))
			{
				single.setExpression((JetBooleanExpression) expression);
			}
			else if (ExpressionToolKit.isVariableExp(expression.getType()))
			{
				single.setExpression((JetVariableExpression) expression);
			}
		}
		return single;
	}
	/**
	 * 创建二元数学表达式
	 */
	protected static JetBinaryCaculateExpression createBinaryCaculateExpression(int operator, JetFilterExpression expression1, JetFilterExpression expression2)
	{
		JetBinaryCaculateExpression binary = null;
		if (expression1 != null && expression2 != null)
		{
			// The operator argument is not stored on this node; only the two operands are
			// attached, each classified as a calculation or a variable.
			binary = new JetBinaryCaculateExpression();

			if (ExpressionToolKit.isCalculateExp(expression1.getType()))
			{
				binary.setExpression1((JetCaculateExpression) expression1);

				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					binary.setExpression2((JetCaculateExpression) expression2);
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					binary.setExpression2((JetVariableExpression) expression2);
				}
			}
			else if (ExpressionToolKit.isVariableExp(expression1.getType()))
			{
				binary.setExpression1((JetVariableExpression) expression1);

				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					binary.setExpression2((JetCaculateExpression) expression2);
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					binary.setExpression2((JetVariableExpression) expression2);
				}
			}
		}
		return binary;
	}
	/**
	 * 创建单一数学表达式
	 */
	protected static JetSingleCaculateExpression createSingleCaculateExpression(int operator, JetFilterExpression expression)
	{
		JetSingleCaculateExpression single = null;
		if (expression != null)
		{
			// The operator argument is not stored here either. The operand is attached only if it
			// is a calculation or a variable.
			single = new JetSingleCaculateExpression();

			if (ExpressionToolKit.isCalculateExp(expression.getType()))
			{
				single.setExpression((JetCaculateExpression) expression);
			}
			else if (ExpressionToolKit.isVariableExp(expression.getType()))
			{
				single.setExpression((JetVariableExpression) expression);
			}
		}
		return single;
	}
	/**
	 * 创建三元数学表达式
	 */
	protected static JetTripleCaculateExpression createTripleCaculateExpression(int operator, JetFilterExpression expression1, JetFilterExpression expression2, JetFilterExpression expression3)
	{
		JetTripleCaculateExpression triple = null;
		// All three operands must be non-null. Each one is attached through the calculation or
		// variable overload that fits its type code, and a first operand of neither kind leaves
		// the node empty.
		if (expression1 != null && expression2 != null && expression3 != null)
		{
			// The operator argument is not stored on this node.
			triple = new JetTripleCaculateExpression();
			if (ExpressionToolKit.isCalculateExp(expression1.getType()))
			{
				triple.setExpression1((JetCaculateExpression) expression1);

				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					triple.setExpression2((JetCaculateExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					triple.setExpression2((JetVariableExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
			}
			else if (ExpressionToolKit.isVariableExp(expression1.getType()))
			{
				triple.setExpression1((JetVariableExpression) expression1);
				if (ExpressionToolKit.isCalculateExp(expression2.getType()))
				{
					triple.setExpression2((JetCaculateExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
				else if (ExpressionToolKit.isVariableExp(expression2.getType()))
				{
					triple.setExpression2((JetVariableExpression) expression2);
						if (ExpressionToolKit.isCalculateExp(expression3.getType()))
						{
							triple.setExpression3((JetCaculateExpression) expression3);
						}
						else if (ExpressionToolKit.isVariableExp(expression3.getType()))
						{
							triple.setExpression3((JetVariableExpression) expression3);
						}
				}
			}
		}
		return triple;
	}
	
	/**
	 * 创建字段列表公式参考对象，没有列表项时返回null
	 * @param name 名字
	 * @param expr 列表项
	 */
	protected static JetVariableListExpression createVariableListExpression(String name,JetFilterExpression[] expr) {
		// A null array is treated as empty, so both a null and a zero-length array return null
		// before any list node is created.
		int len = expr == null ? 0 : expr.length;

		if (len <= 0)
		{
			return null;
		}

		JetVariableListExpression list = new JetVariableListExpression();
		list.setEditable();
		list.setName(name);

		// Items are added in array order, and items that are neither calculations nor variables
		// are skipped. Each element must be non-null, because getType is called on it.
		for (int i = 0; i < len; i++)
		{
			if (ExpressionToolKit.isCalculateExp(expr[i].getType()))
			{
				list.addVariableListItem((JetCaculateExpression) expr[i]);
			}
			else if (ExpressionToolKit.isVariableExp(expr[i].getType()))
			{

				list.addVariableListItem((JetVariableExpression) expr[i]);
			}

		}
		

		return list;
	}
	/**
	 * 创建排序信息对象
	 */
	protected static JetSortInfo createSortInfo(JetReferenceExpression ref,int sortType,boolean ignoreCase) {
		JetSortInfo sortInfo = new JetSortInfo();
		sortInfo.setEditable();
		sortInfo.setReference(ref);
		// The sort type code and the ignore-case flag are stored unchecked. The reference supplies
		// the field to sort on.
		sortInfo.setSortType(sortType);
		sortInfo.setIgnoreCase(ignoreCase);
		return sortInfo;
	}
	/**
	 * 创建排序表达式，没有排序信息时返回null
	 */
	protected static JetSortExpression createSortExpression(JetFilterExpression expression,JetSortInfo[] sortInfo) {
		// No sort keys means no sort node: a null or empty array returns null before the input
		// expression is even inspected.
		int length = sortInfo==null?0:sortInfo.length;
		if(length == 0) return null;
		JetSortExpression sort = new JetSortExpression();
		sort.setEditable();
		// The input may be null, or of a kind that is neither a set nor a tuple. In either case
		// the sort node is still built and gets sort keys but no source expression.
		if (expression != null)
		{
			int exprType = expression.getType();
			if (ExpressionToolKit.isSetExp(exprType))
			{
				sort.setExpression((JetSetExpression) (expression));
			}
			else if (ExpressionToolKit.isTupleExp(exprType))
			{
				sort.setExpression((JetTupleExpression) (expression));
			}
		}

		// Sort keys are added in array order, so the first entry is the primary key and later
		// entries break ties.
		for (int i = 0; i<length; i++)
		{
			sort.addSortInfo(sortInfo[i]);

		}
		return sort;
	}
	/**
	 * 创建topN排序表达式
	 */
	protected static JetTopNSortExpression createTopNExpression(JetFilterExpression expression,int topNInfo,int value) {
		// Unlike the other composite factories, this always returns a node, even when the input
		// expression is null.
		JetTopNSortExpression topNSort = new JetTopNSortExpression();
		topNSort.setEditable();
		if (expression != null)
		{
			int exprType = expression.getType();
			if (ExpressionToolKit.isSetExp(exprType))
			{
				topNSort.setExpression((JetSetExpression) (expression));
			}
			else if (ExpressionToolKit.isTupleExp(exprType))
			{
				topNSort.setExpression((JetTupleExpression) (expression));
			}
		}
		// The top-N mode code and the count are stored as given. For example, a value of 10 is
		// passed through unchanged with no range check.
		topNSort.setTopNInfo(topNInfo);
		topNSort.setValue(value);
		return topNSort;
	}
	//创建带用途类型的过滤表达式
	protected static JetRptTypedFilterExpression createTypedFilterExpression(int usedType) {
		JetRptTypedFilterExpression typedExpr = new JetRptTypedFilterExpression();
		// The used-type code is stored as given. The returned node has no conditions attached, so
		// callers add them afterwards.
		typedExpr.setUsedType(usedType);
		return typedExpr;
	}
	/**
	 * This is created on the first call to createFromIExression that has a non-null argument, and
	 * is then reused by all later calls.
	 */
	private static CvIExpression converter = null; 
	//获取一个IExpression的JetFilterExpression表示
	protected static JetFilterExpression createFromIExression(IExpression expr) throws ConditionException{
		// A null input returns null without creating the converter, so a null expression costs
		// nothing.
		if(expr == null) return null;
		if(converter == null) converter = new CvIExpression();
		// The conversion itself is delegated to the converter. Any ConditionException it raises
		// passes straight to the caller.
		return converter.cvIExpresstion(expr);
	}
}
